/*
 * Acts as the GPS button's click callback and chooses between fetching the location and asking for
 * permission. When fine or coarse location is already granted, it passes fetchDeviceLocation
 * lambdas that write into the shared address, district, state and pincode states and toggle
 * isLocating. Otherwise it only launches the permission request through the supplied launcher, and
 * this call does no fetching. What happens after the user answers depends on the result callback
 * registered with that launcher.
 */
package shop.agrix.pos.presentation.ui.settings

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

// ─── Location helpers ─────────────────────────────────────────────────────────

/**
 * Click handler for the GPS button: asks for location permission when neither
 * fine nor coarse location is granted, otherwise fetches the device location
 * into the address/district/state/pincode fields.
 */
internal class FetchDeviceLocation(
    private val context: Context,
    private val locationPermissionLauncher: androidx.activity.compose.ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    private val coroutineScope: kotlinx.coroutines.CoroutineScope,
    private val isLocating: androidx.compose.runtime.MutableState<Boolean>,
    private val address: androidx.compose.runtime.MutableState<String>,
    private val district: androidx.compose.runtime.MutableState<String>,
    private val state: androidx.compose.runtime.MutableState<String>,
    private val pincode: androidx.compose.runtime.MutableState<String>
) : Function0<Unit> {
    override fun invoke() {
        val fine = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
        val coarse = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Either grant is enough, so a user who allowed only approximate location still goes on to
        // a fetch.
        if (fine == PackageManager.PERMISSION_GRANTED || coarse == PackageManager.PERMISSION_GRANTED) {
            // Each lambda only assigns a state value, so fetchDeviceLocation decides when the
            // fields change and when isLocating turns on and off.
            fetchDeviceLocation(coroutineScope, context, { address.value = it }, { district.value = it }, { state.value = it }, { pincode.value = it }, { isLocating.value = it })
        } else {
            // Both permissions are asked for in one request, which lets the system offer precise
            // or approximate access.
            locationPermissionLauncher.launch(
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            )
        }
    }

}
