/*
 * Compose label that shows how many days remain before a document expires, as a small bold amber
 * badge with tight padding.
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

internal class DocumentDaysLeftText(
    private val doc: DocumentEntity
) {
    @Composable
    operator fun invoke() {
        Text(
            text = "${doc.daysUntilExpiry}d Left",
            fontSize = 10.5.sp,
            fontWeight = FontWeight.Bold,
            color = Color(0xFFB45309),
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp)
        )
    }
}
