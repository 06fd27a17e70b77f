/*
 * Fills the profile form's location fields from a geocoded Address and then shows a short toast.
 * Apart from the full address, each field changes only when the Address supplies a non-blank
 * value, so anything already entered stays.
 */
package shop.agrix.pos.presentation.ui.settings

import android.content.Context
import android.location.Address
import android.widget.Toast
import androidx.compose.runtime.MutableState

fun fetchDeviceLocation(
    fullAddress: String,
    addr: Address,
    context: Context,
    address: MutableState<String>,
    district: MutableState<String>,
    state: MutableState<String>,
    pincode: MutableState<String>,
) {
    // Unlike the other fields, the free-text address is overwritten every time, even with a blank
    // string.
    address.value = fullAddress

    val districtName = addr.subAdminArea
    if (!districtName.isNullOrBlank()) {
        district.value = districtName
    } else {
        // No sub-admin area known: fall back to the locality
        val cityName = addr.locality
        if (!cityName.isNullOrBlank()) {
            district.value = cityName
        }
    }

    val stateName = addr.adminArea
    if (!stateName.isNullOrBlank()) {
        state.value = stateName
    }

    val postal = addr.postalCode
    if (!postal.isNullOrBlank()) {
        pincode.value = postal
    }

    Toast.makeText(
        context,
        "Location Auto-Detected from GPS!",
        Toast.LENGTH_SHORT
    ).show()
}
