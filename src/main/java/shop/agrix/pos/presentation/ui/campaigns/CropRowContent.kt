/*
 * Renders the crop chips of a lazy row from a fixed list. The selected crop is held in a shared
 * MutableState that each chip both reads and writes.
 */
package shop.agrix.pos.presentation.ui.campaigns

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Being a (LazyListScope) -> Unit, an instance can be passed wherever lazy list content is
 * expected.
 */
internal class CropRowContent(
    private val cropList: List<String>,
    private val selectedCrop: MutableState<String>
) : (LazyListScope) -> Unit {
    override fun invoke(lazyRow: LazyListScope) = with(lazyRow) {
        // No key is given, so chips are identified by position. If the list holds duplicate names,
        // all of them highlight when that name is selected.
        items(
            items = cropList
        ) { crop ->
            val active = selectedCrop.value == crop
            // A click stores this crop in selectedCrop, and every chip compares against it, so the
            // previously active chip loses its highlight on recomposition. The comparison is exact
            // and case-sensitive.
            Surface(
                modifier = Modifier.clickable { selectedCrop.value = crop },
                shape = RoundedCornerShape(8.dp),
                color = if (active) Color(0xFF047857) else Color(0xFFF3F4F6),
                tonalElevation = 0.dp,
                shadowElevation = 0.dp,
                border = BorderStroke(
                    1.dp,
                    if (active) Color(0xFF047857) else Color(0xFFE5E7EB)
                ),
            ) {
                // Text color and weight follow the same active flag as the chip's fill and border.
                Text(
                    text = crop,
                    modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
                    color = if (active) Color.White else Color(0xFF374151),
                    fontSize = 12.sp,
                    fontWeight = if (active) FontWeight.Bold else FontWeight.Medium,
                )
            }
        }
    }
}
