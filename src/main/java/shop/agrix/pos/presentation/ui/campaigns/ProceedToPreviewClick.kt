/*
 * Handles a tap on the preview button. If the shared launch flag is false, it shows a long toast
 * about the campaign limit and does nothing else. Otherwise it reads the title, crop, message,
 * image and selected farmer ids and passes them to the preview callback.
 */
package shop.agrix.pos.presentation.ui.campaigns

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

internal class ProceedToPreviewClick(
    private val context: Context,
    private val onProceedToPreview: (String, String, String, Uri?, Int, List<String>) -> Unit,
    private val selectedFarmerIds: SnapshotStateList<String>,
    private val canLaunchCampaignState: MutableState<Boolean>,
    private val titleState: MutableState<String>,
    private val selectedCropState: MutableState<String>,
    private val messageTextState: MutableState<String>,
    private val selectedImageUriState: MutableState<Uri?>
) : () -> Unit {
    override fun invoke() {
        if (!canLaunchCampaignState.value) {
            Toast.makeText(
                context,
                "⚠️ 72-Hour Safety Limit: Only 5 campaigns allowed within 72 hours to prevent WhatsApp spam bans.",
                Toast.LENGTH_LONG
            ).show()
        } else {
            var activeCampaignTitle = titleState.value
            var activeCampaignCrop = selectedCropState.value
            val activeMessageText = messageTextState.value
            val activeImageUri = selectedImageUriState.value
            // The count and the copied id list come from the same list in one call, so the Int
            // matches the list size passed beside it. The toList copy is not changed by later
            // selection edits.
            val targetCount = selectedFarmerIds.size
            onProceedToPreview.invoke(
                activeCampaignTitle,
                activeCampaignCrop,
                activeMessageText,
                activeImageUri,
                targetCount,
                selectedFarmerIds.toList()
            )
        }
    }
}
