/*
 * Renders the label row of the license-sync button: while the shared isSyncingLicense state is
 * true, a small red spinner and a 6dp gap come before the bold label text. Whoever writes that
 * state triggers a recomposition that shows or hides the spinner.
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

// Content of the "Sync License from Cloud" button; shows a spinner while syncing
internal class SyncLicenseButtonContent(
    private val isSyncingLicense: MutableState<Boolean>
) {
    /**
     * Declaring invoke as a RowScope extension operator lets a caller inside a Row, such as a
     * button's content lambda, call the instance directly, and the row lays the children out
     * horizontally.
     */
    @Composable
    operator fun RowScope.invoke() {
        // Reading value during composition subscribes this row to the state, so each change
        // recomposes it.
        if (isSyncingLicense.value) {
            CircularProgressIndicator(
                modifier = Modifier.size(16.dp),
                color = Color(0xFFDC2626),
                strokeWidth = 2.dp
            )
            // The gap is added only together with the spinner, so the idle label starts with no
            // empty offset.
            Spacer(modifier = Modifier.width(6.dp))
        }
        Text(text = "🔄 Sync License from Cloud", fontSize = 11.5.sp, fontWeight = FontWeight.Bold)
    }
}
