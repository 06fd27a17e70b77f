/*
 * Lays out two buttons side by side. One sends the current message and image through the WhatsApp
 * helper, and the other hands the composed campaign to the preview step. Both click handlers are
 * small callable objects built from the same shared state holders, so they read the latest values
 * at click time rather than capturing them at composition. The preview button stays clickable when
 * launching is blocked; only its colour changes, and its handler decides whether to warn or
 * proceed.
 */
package shop.agrix.pos.presentation.ui.campaigns

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * The caller owns all of these state holders. This class only reads the launch flag and passes the
 * rest on to the click handlers.
 */
internal class CampaignActionRow(
    private val context: Context,
    private val selectedImageUriState: MutableState<Uri?>,
    private val messageTextState: MutableState<String>,
    private val canLaunchCampaignState: MutableState<Boolean>,
    private val onProceedToPreview: (String, String, String, Uri?, Int, List<String>) -> Unit,
    private val selectedFarmerIds: SnapshotStateList<String>,
    private val titleState: MutableState<String>,
    private val selectedCropState: MutableState<String>
) {
    @Composable
    operator fun invoke() {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // This handler is rebuilt on each recomposition. Because it keeps the state holders
            // rather than their values, a click always uses the text and image current at that
            // moment.
            var sendViaWhatsAppLambda = SendViaWhatsAppClick(context, selectedImageUriState, messageTextState)
            val sendButtonColors = ButtonDefaults.buttonColors(containerColor = Color(0xFF25D366))
            var sendButtonContentPadding = PaddingValues(horizontal = 8.dp)
            
            // This button has weight 1 and the preview button has weight 1.2, so the width left
            // after the 10 dp gap splits 1:1.2, roughly 45% and 55%.
            Button(
                onClick = sendViaWhatsAppLambda,
                modifier = Modifier.weight(1f).height(46.dp),
                shape = RoundedCornerShape(10.dp),
                colors = sendButtonColors,
                contentPadding = sendButtonContentPadding,
                content = { Text("Send via WhatsApp") }
            )

            var targetReviewLambda = ProceedToPreviewClick(
                context,
                onProceedToPreview,
                selectedFarmerIds,
                canLaunchCampaignState,
                titleState,
                selectedCropState,
                messageTextState,
                selectedImageUriState
            )
            
            // Greyed-out colour while the campaign limit is reached
            val canLaunch = canLaunchCampaignState.value
            val containerColorHex = if (canLaunch) 0xFF047857 else 0xFF9CA3AF
            val reviewButtonColors = ButtonDefaults.buttonColors(containerColor = Color(containerColorHex))
            var reviewButtonContentPadding = PaddingValues(horizontal = 8.dp)
            
            // Only the colour changes and the button is not disabled, so a tap still reaches the
            // handler, which shows the limit warning.
            Button(
                onClick = targetReviewLambda,
                modifier = Modifier.weight(1.2f).height(46.dp),
                shape = RoundedCornerShape(10.dp),
                colors = reviewButtonColors,
                contentPadding = reviewButtonContentPadding,
                content = { Text("Preview Campaign") }
            )
        }
    }
}
