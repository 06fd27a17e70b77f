/*
 * Shows the campaign preview as a full-width white card with 12dp rounded corners, a 1dp light
 * grey border and 1dp elevation. The card's body comes from CampaignCreationPreviewCardContent,
 * which gets the chosen bitmap, the image picker launcher, the selected image Uri state and the
 * message text.
 */
package shop.agrix.pos.presentation.ui.campaigns

import android.graphics.Bitmap
import android.net.Uri

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * The Uri and message arrive as state holders that the body can observe, while the bitmap is
 * passed as a fixed nullable value.
 */
internal class CampaignCreationPreviewItem(
    private val selectedBitmap: Bitmap?,
    private val imagePickerLauncher: ManagedActivityResultLauncher<String, Uri?>,
    private val selectedImageUri: MutableState<Uri?>,
    private val messageText: MutableState<String>,
) {
    @Composable
    operator
    fun invoke(
        itemScope: LazyItemScope,
    ) {
            // The card's content slot takes a class instance instead of an inline lambda, so the
            // body's layout lives in its own class.
            Card(
    modifier = Modifier.fillMaxWidth(),
    colors = CardDefaults.cardColors(containerColor = Color.White),
    shape = RoundedCornerShape(12.dp),
    border = BorderStroke(1.dp, Color(0xFFE5E7EB)),
    elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
    content = CampaignCreationPreviewCardContent(selectedBitmap, imagePickerLauncher, selectedImageUri, messageText)
)
    }
}
