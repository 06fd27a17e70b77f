/*
 * Compose label that shows whether a document has been synced. Both its wording and its color
 * switch on the single isSynced flag.
 */
package shop.agrix.pos.presentation.ui.operations

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import shop.agrix.pos.data.local.entity.DocumentEntity

internal class DocumentSyncStatusText(
    private val doc: DocumentEntity
) {
    @Composable
    operator fun invoke() {
        Text(
            text = if (doc.isSynced) "● Synced" else "○ Local Offline",
            fontSize = 10.5.sp,
            fontWeight = FontWeight.Bold,
            color = if (doc.isSynced) Color(0xFF047857) else Color(0xFFB45309),
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp)
        )
    }
}
