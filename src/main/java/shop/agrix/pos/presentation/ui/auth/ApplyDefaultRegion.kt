/*
 * Fills the address form with a fixed default region when no address has been entered yet, leaving
 * a user-typed address untouched. Either way, the status text is set and a short toast is shown,
 * so the user sees that a location was applied.
 */
package shop.agrix.pos.presentation.ui.auth

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

/**
 * District, state, pincode and village are overwritten only together with a blank address; a
 * filled address keeps every field as it is.
 */
private fun applyDefaultRegion(
    context: Context,
    addressDelegate: MutableState<String>,
    villageOrCityDelegate: MutableState<String>,
    districtDelegate: MutableState<String>,
    stateDelegate: MutableState<String>,
    pincodeDelegate: MutableState<String>,
    locationDetectedTextDelegate: MutableState<String>
) {
    if (addressDelegate.value.isBlank()) {
        addressDelegate.value = "Main Market Road, Taluka Baramati, District Pune, Maharashtra 413102"
        villageOrCityDelegate.value = "Baramati"
        districtDelegate.value = "Pune"
        stateDelegate.value = "Maharashtra"
        pincodeDelegate.value = "413102"
    }
    // Runs even when the address was kept, so the status can read "Defaulted" over user-entered
    // data.
    locationDetectedTextDelegate.value = "📍 Defaulted to region."
    Toast.makeText(context, "Location set. You can adjust the address anytime.", Toast.LENGTH_SHORT).show()
}
