package shop.agrix.pos.presentation.ui.billing

import androidx.compose.runtime.MutableState
import shop.agrix.pos.data.KendraDataStore
import shop.agrix.pos.presentation.ui.customers.FarmerModel

/**
 * Handles edits to the farmer mobile field: keeps at most ten digits, drops a
 * selection that no longer matches, and on a full number either selects the
 * known farmer or switches to new-farmer mode.
 */

internal class FarmerMobileChangeHandler(
    private val farmerMobileQuery:  MutableState<String>,
    private val selectedFarmer:     MutableState<FarmerModel?>,
    private val isNewFarmerMode:    MutableState<Boolean>,
    private val selectedCrop:       MutableState<String>,
    private val farmAreaText:       MutableState<String>,
) : (String) -> Unit {
    override
    fun invoke(input: String) {
        // Digits are filtered before truncating, so "98-765 43210 1" keeps the first ten digits,
        // "9876543210".
        val clean = input.filter { it.isDigit() }.take(10)
        farmerMobileQuery.value = clean

        // Any edit that makes the text differ from the selected farmer's phone drops the
        // selection, even deleting one digit.
        if (selectedFarmer.value != null && selectedFarmer.value!!.phone != clean) {
            selectedFarmer.value = null
        }

        // The lookup runs only at exactly ten digits. Shorter input leaves new-farmer mode as it
        // was.
        if (clean.length == 10) {
            val found = KendraDataStore.farmers.firstOrNull { it.phone == clean }
            if (found != null) {
                selectedFarmer.value = found
                isNewFarmerMode.value = false
                // An empty crop list or zero acres keeps the current crop and area instead of
                // blanking them.
                if (found.primaryCrops.isNotEmpty()) {
                    selectedCrop.value = found.primaryCrops.first()
                }
                if (found.landAcres > 0.0) {
                    farmAreaText.value = found.landAcres.toString()
                }
            } else {
                selectedFarmer.value = null
                isNewFarmerMode.value = true
            }
        }
    }
}
