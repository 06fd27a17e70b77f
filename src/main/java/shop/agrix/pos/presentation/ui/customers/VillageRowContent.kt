/*
 * Fills a lazy row with one filter chip per village, and every chip shares the same
 * selected-village state.
 */
package shop.agrix.pos.presentation.ui.customers

import androidx.compose.foundation.lazy.LazyListScope

internal class VillageRowContent(
    private val villages: List<String>,
    private val selectedVillage: androidx.compose.runtime.MutableState<String>
) : Function1<LazyListScope, Unit> {
    override fun invoke(
        p1: LazyListScope
    ) {
        val villages = villages
        val selectedVillage = selectedVillage
        // With a null key, items are keyed by their position, and VillageRowNoKey gives every chip
        // the same null content type; an empty list adds no chips.
        p1.items(
            count = villages.size,
            key = null,
            contentType = VillageRowContentType(VillageRowNoKey, villages),
            itemContent = { VillageChipItemContent(villages, selectedVillage)(this, it) }
        )
    }
}
