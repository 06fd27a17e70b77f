/*
 * Fills a lazy list with one farmer chip per entry in KendraDataStore.farmers, passing the
 * selection, mobile query, crop and farm area states to every chip.
 */
package shop.agrix.pos.presentation.ui.billing

import androidx.compose.foundation.lazy.LazyListScope
import shop.agrix.pos.data.KendraDataStore
import shop.agrix.pos.presentation.ui.customers.FarmerModel

private class FarmerChipRowContent(
    private val selectedFarmerState: androidx.compose.runtime.MutableState<FarmerModel>,
    private val farmerMobileQueryState: androidx.compose.runtime.MutableState<String>,
    private val selectedCropState: androidx.compose.runtime.MutableState<String>,
    private val farmAreaTextState: androidx.compose.runtime.MutableState<String>
) : Function1<LazyListScope, Unit> {
    override fun invoke(lazyListScope: LazyListScope) {
        // The farmers are read once, so the item count, content type and chip lookups all use the
        // same list.
        val farmers = KendraDataStore.farmers
        // Farmer chips carry no content type.
        val contentType: (FarmerModel) -> Any? = { null }
        // All rows share one content instance, which looks up each farmer by index when that row
        // is composed.
        val itemContent = FarmerChipItemContent(
            farmers,
            selectedFarmerState,
            farmerMobileQueryState,
            selectedCropState,
            farmAreaTextState
        )
        // A null key makes items keyed by position, so reordering farmers rebinds chips by index.
        lazyListScope.items(
            farmers.size,
            null,
            { index -> contentType(farmers[index]) },
            { index -> itemContent(this, index) }
        )
    }
}
