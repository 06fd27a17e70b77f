/*
 * Draws the inside of a printer's test-receipt button, switching between a busy spinner and the
 * idle label by comparing shared state against this printer's id. The state is read during
 * composition, so the test task's writes to it recompose the button.
 */
package shop.agrix.pos.presentation.ui.settings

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
import shop.agrix.pos.printing.model.PrinterConfig

internal class PrintButtonContent(
    private val printer: PrinterConfig,
    private val isTestingId: MutableState<String?>,
) {
    @Composable
    operator fun RowScope.invoke() {
        // Only the printer whose id is stored shows progress. Null or another printer's id keeps
        // the idle label, so a running test changes just its own row.
        if (isTestingId.value == printer.id) {
            CircularProgressIndicator(
                modifier = Modifier.size(12.dp),
                color = Color.White,
                strokeWidth = 2.dp,
            )
            Spacer(modifier = Modifier.width(4.dp))
            Text("Printing...", fontSize = 11.sp)
        } else {
            Text("⚡ Test Receipt", fontSize = 11.sp, fontWeight = FontWeight.Bold, softWrap = false, maxLines = 1)
        }
    }
}
