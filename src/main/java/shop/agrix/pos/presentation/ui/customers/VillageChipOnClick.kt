package shop.agrix.pos.presentation.ui.customers

import androidx.compose.runtime.MutableState

internal class VillageChipOnClick(
    private val village: String,
    private val selectedVillage: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        selectedVillage.value = village
    }
}
