package shop.agrix.pos.presentation.ui.billing

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import shop.agrix.pos.presentation.ui.customers.FarmerModel

/**
 * The bill being built. It lives outside the screens, so the cart and the farmer survive the trips
 * to product search and to payment; it is cleared once the bill is stored.
 */
internal object NewBillDraft {
    val cartItems = mutableStateListOf<CartItem>()
    val selectedFarmer = mutableStateOf<FarmerModel?>(null)
    val isNewFarmerMode = mutableStateOf(false)
    val farmerMobileQuery = mutableStateOf("")
    val newFarmerName = mutableStateOf("")
    val newFarmerVillage = mutableStateOf("")
    val selectedCrop = mutableStateOf("")
    val farmAreaText = mutableStateOf("")

    fun clear() {
        cartItems.clear()
        selectedFarmer.value = null
        isNewFarmerMode.value = false
        farmerMobileQuery.value = ""
        newFarmerName.value = ""
        newFarmerVillage.value = ""
        selectedCrop.value = ""
        farmAreaText.value = ""
    }

    /** Starts a new bill for the farmer with this mobile number (from the farmer directory). */
    fun startFor(phone: String) {
        clear()
        FarmerMobileChangeHandler(farmerMobileQuery, selectedFarmer, isNewFarmerMode, selectedCrop, farmAreaText)(phone)
    }
}
