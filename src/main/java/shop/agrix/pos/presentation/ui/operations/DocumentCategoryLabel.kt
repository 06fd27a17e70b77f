/*
 * Draws a document category as text in two ways. A class renders a selectable chip label styled by
 * whether it is selected, and a top-level composable tags a saved document with its uppercased
 * category in a per-category colour.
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

internal class DocumentCategoryLabel(private val isSelected: Boolean, private val cat: String) {
    @Composable
    operator fun invoke() {
                    // Selected labels are bold and white, others normal weight in dark grey. This
                    // composable sets no background, so the white text depends on its container.
                    Text(
                        text = cat,
                        fontSize = 11.sp,
                        fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
                        color = if (isSelected) Color.White else Color(0xFF374151),
                        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp)
                    )
                }
}

/**
 * The category is uppercased both for display and for matching, so "seeds" and "Seeds" both get
 * the SEEDS green. Any category outside the four listed falls back to grey.
 */
@Composable
fun DocumentCategoryLabel(doc: DocumentEntity) {
    Text(
        doc.category.uppercase(),
        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
        color = when (doc.category.uppercase()) {
            "FERTILIZER" -> Color(0xFF1D4ED8)
            "PESTICIDE" -> Color(0xFFB91C1C)
            "SEEDS" -> Color(0xFF047857)
            "GST" -> Color(0xFF6B21A8)
            else -> Color(0xFF4B5563)
        },
        fontSize = 10.sp,
        fontWeight = FontWeight.Bold
    )
}
