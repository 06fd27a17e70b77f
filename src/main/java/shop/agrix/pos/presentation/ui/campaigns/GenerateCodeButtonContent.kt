/*
 * Fills the row of a pairing-code button, choosing between a spinner with a waiting message and a
 * key icon with a call to action, according to isGeneratingCode. It only reads the flag. Whatever
 * starts and finishes the code request must set the flag and clear it again.
 */
package shop.agrix.pos.presentation.ui.campaigns

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Key
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

private class GenerateCodeButtonContent(
    private val isGeneratingCode: MutableState<Boolean>,
) {
    @Composable
    operator fun RowScope.invoke() {
        // Reading .value here subscribes this composable, so flipping the flag recomposes the row
        // and swaps which branch is shown.
        if (isGeneratingCode.value) {
            CircularProgressIndicator(
                modifier = Modifier.size(18.dp),
                color = Color.White,
                strokeWidth = 2.dp,
            )
            Spacer(Modifier.width(8.dp))
            Text(text = "Connecting to WhatsApp (15-20s)...", fontSize = 13.sp)
        } else {
            // contentDescription is null because the Text beside the icon already names the
            // action.
            Icon(Icons.Default.Key, contentDescription = null)
            Spacer(Modifier.width(8.dp))
            Text(text = "Generate 8-Digit Pairing Code 🔑", fontSize = 14.sp, fontWeight = FontWeight.Bold)
        }
    }
}
