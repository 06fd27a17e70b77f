package shop.agrix.pos.presentation.ui.billing

import androidx.compose.runtime.MutableState
import shop.agrix.pos.presentation.ui.customers.FarmerModel

/**
 * Click action for a farmer in the suggestion list: selects the farmer and
 * prefills mobile, crop and farm area from the farmer's record.
 */
private class FarmerSelectAction(
    private val farmer:             FarmerModel,
    private val selectedFarmer:     MutableState<FarmerModel?>,
    private val farmerMobileQuery:  MutableState<String>,
    private val isNewFarmerMode:    MutableState<Boolean>,
    private val selectedCrop:       MutableState<String>,
    private val farmAreaText:       MutableState<String>,
) : () -> Unit {
    override
    fun invoke() {
        selectedFarmer.value = farmer
        // Writing the farmer's phone into the query keeps it equal to the selection, so the mobile
        // handler's mismatch check won't clear it.
        farmerMobileQuery.value = farmer.phone
        isNewFarmerMode.value = false
        // With no crops or non-positive acres, the current crop and area stay unchanged.
        if (farmer.primaryCrops.isNotEmpty()) {
            selectedCrop.value = farmer.primaryCrops.first()
        }
        if (farmer.landAcres > 0.0) {
            farmAreaText.value = farmer.landAcres.toString()
        }
    }
}
