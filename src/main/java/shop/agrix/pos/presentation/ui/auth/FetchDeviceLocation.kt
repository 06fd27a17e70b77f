package shop.agrix.pos.presentation.ui.auth

import android.content.Context
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import androidx.compose.runtime.MutableState
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Fills the registration address from the device's last known location (GPS, then network, then
 * passive) through the Geocoder. Called only once a location permission is granted.
 */
@Suppress("DEPRECATION", "MissingPermission")
internal fun fetchDeviceLocation(
    coroutineScope: CoroutineScope,
    isLocating: MutableState<Boolean>,
    context: Context,
    address: MutableState<String>,
    villageOrCity: MutableState<String>,
    district: MutableState<String>,
    state: MutableState<String>,
    pincode: MutableState<String>,
    locationDetectedText: MutableState<String?>,
) {
    isLocating.value = true
    coroutineScope.launch(Dispatchers.IO) {
        try {
            val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val bestLocation = Ref.ObjectRef<Location?>()
            for (provider in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER)) {
                bestLocation.element = bestLocation.element ?: locationManager.getLastKnownLocation(provider)
            }
            val location = bestLocation.element
            val addr = location?.let { Geocoder(context, Locale.getDefault()).getFromLocation(it.latitude, it.longitude, 1)?.firstOrNull() }
            withContext(Dispatchers.Main) {
                if (addr != null) {
                    val fullAddress = (0..addr.maxAddressLineIndex).joinToString(", ") { addr.getAddressLine(it) }
                    applyDetectedAddress(fullAddress, addr, bestLocation, context, address, villageOrCity, district, state, pincode, locationDetectedText)
                } else {
                    reportGpsFailure(context)
                }
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) { reportGpsFailure(context) }
        } finally {
            withContext(Dispatchers.Main) { stopLocating(isLocating) }
        }
    }
}
