package shop.agrix.pos.presentation.ui.billing

import androidx.compose.runtime.MutableState
import shop.agrix.pos.presentation.ui.customers.FarmerModel

/**
 * Quick-pick chip click: selects the farmer and fills mobile, crop and area from the record.
 */
internal class FarmerChipClick(
    private val farmer: FarmerModel,
    private val selectedFarmerState: MutableState<FarmerModel>,
    private val farmerMobileQueryState: MutableState<String>,
    private val selectedCropState: MutableState<String>,
    private val farmAreaTextState: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        selectedFarmerState.value = farmer
        farmerMobileQueryState.value = farmer.phone
        selectedCropState.value = farmer.primaryCrops.firstOrNull() ?: ""
        farmAreaTextState.value = if (farmer.landAcres > 0.0) farmer.landAcres.toString() else ""
    }
}
