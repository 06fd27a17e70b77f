/*
 * Draws the activation button's label from the isActivating flag that the click handler sets,
 * showing a small white spinner with "Verifying Key..." while a request runs and the launch label
 * otherwise.
 */
package shop.agrix.pos.presentation.ui.operations

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class VerifyButtonContent(
    private val isActivating: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // Reading the state's value during composition makes this content recompose whenever the
        // flag changes.
        if (isActivating.value) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = Color.White,
                strokeWidth = 2.dp
            )
            // Keeps an 8 dp gap between the spinner and the text in the row.
            Spacer(modifier = Modifier.width(8.dp))
            Text("Verifying Key...", fontWeight = FontWeight.Bold)
        } else {
            Text("🚀 Verify & Activate License", fontSize = 14.sp, fontWeight = FontWeight.Bold)
        }
    }
}
