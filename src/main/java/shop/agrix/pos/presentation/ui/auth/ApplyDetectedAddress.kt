/*
 * Copies a geocoded address into the form's state holders and shows the detected coordinates in a
 * status line, then confirms with a toast. Each field is overwritten only when the geocoder
 * supplies a non-blank part, so earlier values survive gaps. Village and district each fall back
 * to locality when their finer component is missing.
 */
package shop.agrix.pos.presentation.ui.auth

import android.content.Context
import android.location.Address
import android.location.Location
import android.widget.Toast
import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref

internal fun applyDetectedAddress(
    fullAddress: String,
    addr: Address,
    bestLocation: Ref.ObjectRef<Location?>,
    context: Context,
    addressDelegate: MutableState<String>,
    villageOrCityDelegate: MutableState<String>,
    districtDelegate: MutableState<String>,
    stateDelegate: MutableState<String>,
    pincodeDelegate: MutableState<String>,
    locationDetectedTextDelegate: MutableState<String?>
) {
    addressDelegate.value = fullAddress
    // Sub-locality wins over locality: for a result with both "Kasba" and "Baramati", the village
    // field becomes "Kasba".
    if (!addr.subLocality.isNullOrBlank()) {
        villageOrCityDelegate.value = addr.subLocality
    } else if (!addr.locality.isNullOrBlank()) {
        villageOrCityDelegate.value = addr.locality
    }
    if (!addr.subAdminArea.isNullOrBlank()) {
        districtDelegate.value = addr.subAdminArea
    } else if (!addr.locality.isNullOrBlank()) {
        districtDelegate.value = addr.locality
    }
    // Blank or null state and postal code leave the previous values in place rather than clearing
    // them.
    if (!addr.adminArea.isNullOrBlank()) stateDelegate.value = addr.adminArea
    if (!addr.postalCode.isNullOrBlank()) pincodeDelegate.value = addr.postalCode
    // Requires bestLocation to hold a location; null throws. take(6) truncates text rather than
    // rounding, so 18.15234 shows as "18.152" and -74.58123 as "-74.58".
    locationDetectedTextDelegate.value = "📍 Detected: ${bestLocation.element!!.latitude.toString().take(6)}, ${bestLocation.element!!.longitude.toString().take(6)}"
    Toast.makeText(context, "Location Auto-Detected Successfully!", Toast.LENGTH_SHORT).show()
}
