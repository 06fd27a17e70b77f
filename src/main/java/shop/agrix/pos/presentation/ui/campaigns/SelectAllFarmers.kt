/*
 * Toggles the farmer selection between no farmers and every matching farmer's id.
 */
package shop.agrix.pos.presentation.ui.campaigns

import androidx.compose.runtime.snapshots.SnapshotStateList

import shop.agrix.pos.presentation.ui.customers.FarmerModel

class SelectAllFarmers(
    private val selectedFarmerIds: SnapshotStateList<String>,
    private val matchingFarmers: List<FarmerModel>
) : () -> Unit {
    override fun invoke() {
        if (selectedFarmerIds.size == matchingFarmers.size) selectedFarmerIds.clear()
        else {
            // Clearing first keeps ids from repeating: with 2 of 5 selected, the list ends with
            // exactly the 5 matching ids.
            selectedFarmerIds.clear()
            selectedFarmerIds.addAll(matchingFarmers.map { it.id })
        }
    }
}
