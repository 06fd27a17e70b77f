/*
 * Draws the inside of the Excel export button as either a busy state or an idle state, chosen by
 * the shared isExportingExcel flag. Whoever owns that flag controls which state shows, and this
 * function only reads it.
 */
package shop.agrix.pos.presentation.ui.operations

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun RowScope.ExportExcelButtonContent(
    isExportingExcel: MutableState<Boolean>,
) {
    // Reading value here ties this content to the flag, so any write to it swaps the two branches
    // on the next recomposition.
    if (isExportingExcel.value) {
        CircularProgressIndicator(
            modifier    = Modifier.size(14.dp),
            strokeWidth = 2.dp
        )
        Spacer(Modifier.width(4.dp))
        Text("Exporting...", fontSize = 11.sp)
    } else {
        // The icon has no content description, so screen readers rely on the text beside it.
        Icon(Icons.Default.Download, null, Modifier.size(15.dp))
        Spacer(Modifier.width(4.dp))
        Text("Export Excel", fontSize = 11.5.sp)
    }
}
