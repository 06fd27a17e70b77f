/*
 * Fills a LazyRow with one FilterChip per category string. A chip shows as selected when its text
 * equals the shared selectedCategory state. Each item's content type comes from
 * CategoryContentType, applied through ContentTypeLambda. Clicking a chip runs
 * CategorySelectAction.
 */
package shop.agrix.pos.presentation.ui.billing

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color

/**
 * A lambda callback passed as a function parameter.
 *
 */
internal class FilterCategoryRow(
    val `$filterCategories`: List<String>,
    val `$selectedCategory`: MutableState<String>
) : (LazyListScope) -> Unit {
    override fun invoke(`$this$LazyRow`: LazyListScope) {
        val items = `$filterCategories`
        val contentType = CategoryContentType
        // The null key makes items identified by position, so reordering the category list
        // recomposes chips by index.
        `$this$LazyRow`.items(items.size, null, ContentTypeLambda(contentType, items)) { index ->
            val cat = items[index]
            // The click action is remembered per category, so the same instance is reused across
            // recompositions. Categories starting with the prefix that ProductStockLabel puts on
            // low-stock labels get a different selected container color.
            FilterChip(
                selected = `$selectedCategory`.value == cat,
                onClick = remember(cat) { CategorySelectAction(cat, `$selectedCategory`) },
                label = CategoryLabel(cat, `$selectedCategory`),
                colors = FilterChipDefaults.filterChipColors(
                    selectedContainerColor  = if (cat.startsWith("\u26a0\ufe0f")) Color(0xFFDC2626) else Color(0xFF047857),
                    selectedLabelColor      = Color.White,
                )
            )
        }
    }
}
