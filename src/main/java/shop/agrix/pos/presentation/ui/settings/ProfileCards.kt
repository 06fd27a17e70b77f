package shop.agrix.pos.presentation.ui.settings

import android.content.Context
import android.location.Address
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import shop.agrix.pos.data.local.security.SecurityManager
import shop.agrix.pos.data.remote.ApiClient
import shop.agrix.pos.data.remote.UpdateTenantProfileRequest

/** Owner and contact fields of the profile screen: [ProfileOperatorInfoContent] over its values and setters. */
@Composable
internal fun ColumnScope.ProfileOwnerCard(
    operatorName: String, onOperatorNameChange: (String) -> Unit,
    kendraName: String, onKendraNameChange: (String) -> Unit,
    phoneNumber: String, onPhoneNumberChange: (String) -> Unit,
    emailAddress: String, onEmailAddressChange: (String) -> Unit,
) = ProfileOperatorInfoContent(
    holderOf({ operatorName }, onOperatorNameChange), holderOf({ kendraName }, onKendraNameChange),
    holderOf({ phoneNumber }, onPhoneNumberChange), holderOf({ emailAddress }, onEmailAddressChange)
).invoke(this)

/** Address fields with the GPS button that fills them from the device's location. */
@Composable
internal fun ProfileAddressCard(
    context: Context,
    locationPermissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    scope: CoroutineScope,
    isLocating: Boolean, onLocatingChange: (Boolean) -> Unit,
    address: String, onAddressChange: (String) -> Unit,
    district: String, onDistrictChange: (String) -> Unit,
    state: String, onStateChange: (String) -> Unit,
    pincode: String, onPincodeChange: (String) -> Unit,
) {
    val locating = holderOf({ isLocating }, onLocatingChange)
    val addressState = holderOf({ address }, onAddressChange)
    val districtState = holderOf({ district }, onDistrictChange)
    val stateState = holderOf({ state }, onStateChange)
    val pincodeState = holderOf({ pincode }, onPincodeChange)
    Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text("Location & Address", fontSize = 15.sp, fontWeight = FontWeight.Bold, color = Color(0xFF1F2937))
        Button(
            onClick = FetchDeviceLocation(context, locationPermissionLauncher, scope, locating, addressState, districtState, stateState, pincodeState),
            enabled = !isLocating
        ) { LocationButtonContent(locating) }
        OutlinedTextField(address, AddressChangeHandler(addressState), Modifier.fillMaxWidth(), label = { Text("Address") })
        OutlinedTextField(district, DistrictChangeHandler(districtState), Modifier.fillMaxWidth(), label = { Text("District") })
        OutlinedTextField(state, StateChangeHandler(stateState), Modifier.fillMaxWidth(), label = { Text("State") })
        OutlinedTextField(pincode, PincodeChangeHandler(pincodeState), Modifier.fillMaxWidth(), label = { Text("Pincode") })
    }
}

/** Licence fields and their save button: [ProfileScreenStatutoryContent] over the screen's values and setters. */
@Composable
internal fun ProfileLicenseCard(
    gstin: String, onGstinChange: (String) -> Unit,
    fertilizerLicense: String, onFertilizerLicenseChange: (String) -> Unit,
    seedLicense: String, onSeedLicenseChange: (String) -> Unit,
    pesticideLicense: String, onPesticideLicenseChange: (String) -> Unit,
    isSaving: Boolean, onSavingChange: (Boolean) -> Unit,
    scope: CoroutineScope,
    securityManager: SecurityManager,
    kendraName: String, operatorName: String, phoneNumber: String, emailAddress: String,
    address: String, district: String, state: String, pincode: String,
    context: Context,
    onNavigateBack: () -> Unit,
) = ProfileScreenStatutoryContent(
    holderOf({ gstin }, onGstinChange), holderOf({ fertilizerLicense }, onFertilizerLicenseChange),
    holderOf({ seedLicense }, onSeedLicenseChange), holderOf({ pesticideLicense }, onPesticideLicenseChange),
    holderOf({ isSaving }, onSavingChange), scope, securityManager,
    holderOf({ kendraName }), holderOf({ operatorName }), holderOf({ phoneNumber }), holderOf({ emailAddress }),
    holderOf({ address }), holderOf({ district }), holderOf({ state }), holderOf({ pincode }),
    context, onNavigateBack
)

/** [performSaveProfile] for the pieces that hold the form in MutableState holders. */
@Suppress("LongParameterList")
internal fun performSaveProfile(
    scope: CoroutineScope, isSaving: MutableState<Boolean>, securityManager: SecurityManager,
    shopName: MutableState<String>, ownerName: MutableState<String>, mobile: MutableState<String>, email: MutableState<String>,
    address: MutableState<String>, district: MutableState<String>, state: MutableState<String>, pincode: MutableState<String>,
    gstin: MutableState<String>, fertLicense: MutableState<String>, seedLicense: MutableState<String>,
    pesticideLicense: MutableState<String>, context: Context, onNavigateBack: () -> Unit,
) = performSaveProfile(
    scope, isSaving.value, securityManager, shopName.value, ownerName.value, mobile.value, email.value, address.value,
    district.value, state.value, pincode.value, gstin.value, fertLicense.value, seedLicense.value, pesticideLicense.value,
    context, onNavigateBack
) { isSaving.value = it }

/** Fills the profile fields from the server's tenant record through [loadProfile]. */
@Suppress("LongParameterList")
internal suspend fun loadProfileFields(
    securityManager: SecurityManager,
    setShopName: (String) -> Unit, setOwnerName: (String) -> Unit, setMobile: (String) -> Unit, setEmail: (String) -> Unit,
    setAddress: (String) -> Unit, setDistrict: (String) -> Unit, setState: (String) -> Unit, setPincode: (String) -> Unit,
    setGstin: (String) -> Unit, setFertLicense: (String) -> Unit, setSeedLicense: (String) -> Unit, setPesticideLicense: (String) -> Unit,
) = loadProfile(
    securityManager, holderOf({ "" }, setShopName), holderOf({ "" }, setOwnerName), holderOf({ "" }, setMobile),
    holderOf({ "" }, setEmail), holderOf({ "" }, setAddress), holderOf({ "" }, setDistrict), holderOf({ "" }, setState),
    holderOf({ "" }, setPincode), holderOf({ "" }, setGstin), holderOf({ "" }, setFertLicense), holderOf({ "" }, setSeedLicense),
    holderOf({ "" }, setPesticideLicense), holderOf({ true })
)

/**
 * Sends the saved profile to the server (PUT tenants/current). The toast tells whether the server
 * took it; then the saving flag is cleared and the screen goes back.
 */
@Suppress("LongParameterList", "TooGenericExceptionCaught")
internal suspend fun saveProfileExtras(
    kendraName: String, operatorName: String, phoneNumber: String, emailAddress: String,
    address: String, district: String, state: String, pincode: String,
    gstin: String, fertilizerLicense: String, seedLicense: String, pesticideLicense: String,
    context: Context, onNavigateBack: () -> Unit, setSaving: (Boolean) -> Unit,
) {
    try {
        val response = ApiClient.service.updateCurrentTenant(
            UpdateTenantProfileRequest(
                businessName = kendraName, ownerName = operatorName, phone = phoneNumber, email = emailAddress,
                address = address, district = district, state = state, pincode = pincode, gstin = gstin,
                fertilizerLicense = fertilizerLicense, seedLicense = seedLicense, pesticideLicense = pesticideLicense
            )
        )
        withContext(Dispatchers.Main) { showSyncResultToast(response, context) }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) { showOfflineSavedToast(context) }
    }
    withContext(Dispatchers.Main) { finishSaving(holderOf({ true }, setSaving), onNavigateBack) }
}

/** Puts a geocoded address into the profile fields through the public [fetchDeviceLocation]. */
internal fun applyLocationResult(
    addr: Address,
    streetString: String,
    context: Context,
    setAddress: (String) -> Unit,
    setDistrict: (String) -> Unit,
    setState: (String) -> Unit,
    setPincode: (String) -> Unit,
) = fetchDeviceLocation(
    streetString, addr, context, holderOf({ "" }, setAddress), holderOf({ "" }, setDistrict),
    holderOf({ "" }, setState), holderOf({ "" }, setPincode)
)
