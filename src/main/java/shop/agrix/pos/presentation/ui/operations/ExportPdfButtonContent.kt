/*
 * Draws the inside of the PDF download button, switching on the shared isExportingPdf flag. When
 * the flag is true it shows a white spinner with "Generating..."; otherwise it shows a PDF icon
 * with "Download PDF".
 */
package shop.agrix.pos.presentation.ui.operations

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PictureAsPdf
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun RowScope.ExportPdfButtonContent(
    isExportingPdf: MutableState<Boolean>,
) {
    if (isExportingPdf.value) {
        // The spinner is forced to white, unlike the Excel button's spinner, which keeps the
        // default indicator color.
        CircularProgressIndicator(
            modifier    = Modifier.size(14.dp),
            strokeWidth = 2.dp,
            color       = Color.White,
        )
        Spacer(Modifier.width(4.dp))
        Text("Generating...", fontSize = 11.sp)
    } else {
        // The icon is slightly larger (15dp) than the spinner (14dp), and the idle label is
        // slightly larger too (11.5sp against 11sp).
        Icon(Icons.Default.PictureAsPdf, null, Modifier.size(15.dp))
        Spacer(Modifier.width(4.dp))
        Text("Download PDF", fontSize = 11.5.sp)
    }
}
