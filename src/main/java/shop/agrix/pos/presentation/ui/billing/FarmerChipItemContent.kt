/*
 * Builds one filter chip for the farmer at a given position in the list. The chip shows as
 * selected when that farmer equals the shared selected farmer. A click passes the farmer, along
 * with the mobile query, crop and farm area states, to the click handler. The label is built from
 * the farmer alone.
 */
package shop.agrix.pos.presentation.ui.billing

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.runtime.Composable
import shop.agrix.pos.presentation.ui.customers.FarmerModel

internal class FarmerChipItemContent(
    private val items: List<FarmerModel>,
    private val selectedFarmerState: androidx.compose.runtime.MutableState<FarmerModel>,
    private val farmerMobileQueryState: androidx.compose.runtime.MutableState<String>,
    private val selectedCropState: androidx.compose.runtime.MutableState<String>,
    private val farmAreaTextState: androidx.compose.runtime.MutableState<String>
) {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        // The index must be below items.size, or this lookup throws; the row content supplies
        // exactly that range.
        val farmer = items[index]
        FilterChip(
            selected = selectedFarmerState.value == farmer,
            onClick = FarmerChipClick(
                farmer = farmer,
                selectedFarmerState = selectedFarmerState,
                farmerMobileQueryState = farmerMobileQueryState,
                selectedCropState = selectedCropState,
                farmAreaTextState = farmAreaTextState
            ),
            label = FarmerChipLabel(farmer)
        )
    }
}
