/*
 * Handles a request for location detection. If the app already holds fine or coarse location
 * access, it goes straight to fetchDeviceLocation with the shared locating flag and address
 * fields. Otherwise it asks for both permissions through the supplied launcher. Only one of the
 * two paths runs per call, and each call checks the permissions again, so a grant given since the
 * last call takes effect on the next one.
 */
package shop.agrix.pos.presentation.ui.auth

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import kotlinx.coroutines.CoroutineScope

@Suppress("FunctionName")
internal class LocationPermissionRequest(
    private val context: Context,
    private val locationPermissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    private val coroutineScope: CoroutineScope,
    private val isLocating: MutableState<Boolean>,
    private val address: MutableState<String>,
    private val villageOrCity: MutableState<String>,
    private val district: MutableState<String>,
    private val state: MutableState<String>,
    private val pincode: MutableState<String>,
    private val locationDetectedText: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        val fineResult =
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION,
            )
        val coarseResult =
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_COARSE_LOCATION,
            )
        // Either grant is enough, so a user who allowed only approximate location reaches the
        // fetch instead of being asked again.
        if (fineResult == PackageManager.PERMISSION_GRANTED ||
            coarseResult == PackageManager.PERMISSION_GRANTED
        ) {
            fetchDeviceLocation(
                coroutineScope = coroutineScope,
                isLocating = isLocating,
                context = context,
                address = address,
                villageOrCity = villageOrCity,
                district = district,
                state = state,
                pincode = pincode,
                locationDetectedText = locationDetectedText,
            )
        } else {
            // Both permissions are requested in one launch. This branch never calls
            // fetchDeviceLocation itself, so a fetch follows the user's answer only if the
            // launcher's result callback starts one.
            locationPermissionLauncher.launch(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                ),
            )
        }
    }
}
