/*
 * Fills the row of the scan-confirmation button, showing a spinner with "Verifying..." while
 * isVerifying is true and a check icon with the confirmation label otherwise. It only reads the
 * flag. Whoever runs the verification must set and clear it.
 */
package shop.agrix.pos.presentation.ui.campaigns

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class VerifyButtonContent(
    private val isVerifying: MutableState<Boolean>,
) {
    @Composable
    operator fun RowScope.invoke() {
        // Reading .value subscribes this composable, so a change to the flag recomposes and swaps
        // the branch.
        if (isVerifying.value) {
            CircularProgressIndicator(
                modifier = Modifier.size(18.dp),
                color = Color.White,
                strokeWidth = 2.dp,
            )
            Spacer(Modifier.width(8.dp))
            Text("Verifying...")
        } else {
            // contentDescription is null because the label that follows describes the action.
            Icon(Icons.Default.CheckCircle, contentDescription = null)
            Spacer(Modifier.width(8.dp))
            // The label gives the English phrase together with a Devanagari-script version.
            Text("I Scanned This QR (मी स्कॅन केले आहे)")
        }
    }
}
