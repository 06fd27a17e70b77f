/*
 * Writes directly into five state holders owned by the caller, so one tap resets whatever form
 * reads them.
 */
package shop.agrix.pos.presentation.ui.billing

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import shop.agrix.pos.presentation.ui.customers.FarmerModel

// Clear button for the farmer mobile field; resets the query and all new-farmer input.

@Composable
internal fun NewFarmerActions(
    farmerMobileQuery: MutableState<String>,
    selectedFarmer: MutableState<FarmerModel?>,
    isNewFarmerMode: MutableState<Boolean>,
    newFarmerName: MutableState<String>,
    newFarmerVillage: MutableState<String>,
) {
    // The button shows only while the query has a non-space character, so spaces alone show
    // nothing.
    if (farmerMobileQuery.value.isNotBlank()) {
        // New-farmer mode is set false along with clearing the selection, leaving no matched
        // farmer and no entry mode.
        IconButton(onClick = {
            farmerMobileQuery.value = ""
            selectedFarmer.value = null
            isNewFarmerMode.value = false
            newFarmerName.value = ""
            newFarmerVillage.value = ""
        }) {
            // Screen readers announce this icon as "Clear".
            Icon(Icons.Default.Close, contentDescription = "Clear", tint = Color.Gray)
        }
    }
}
