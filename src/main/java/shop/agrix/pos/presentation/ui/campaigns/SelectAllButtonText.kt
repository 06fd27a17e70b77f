/*
 * Gives the label of the select-all control, using the same size test as SelectAllFarmers so that
 * the word matches what that action does with the same lists.
 */
package shop.agrix.pos.presentation.ui.campaigns

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import shop.agrix.pos.presentation.ui.customers.FarmerModel

class SelectAllButtonText(
    private val selectedFarmerIds: SnapshotStateList<String>,
    private val matchingFarmers: List<FarmerModel>
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // Only counts are compared: 4 selected of 4 matching gives Clear All, and 3 of 4 gives
        // Select All. Reading size here recomposes the label when the list changes.
        val selectAllText = if (selectedFarmerIds.size == matchingFarmers.size) "Clear All" else "Select All"
        Text(
            text = selectAllText,
            color = Color(0xFF047857),
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
