/*
 * Bundles the profile form's state holders, save dependencies and back-navigation callback into
 * one object that is itself a no-argument function. It can therefore be handed straight to
 * anything expecting () -> Unit, and calling it forwards everything to performSaveProfile.
 */
package shop.agrix.pos.presentation.ui.settings

import kotlinx.coroutines.CoroutineScope
import shop.agrix.pos.data.local.security.SecurityManager

/**
 * Callback that invokes [performSaveProfile] with the profile form state.
 */
internal class SaveProfileAction(
    private val coroutineScope: CoroutineScope,
    private val isSaving: androidx.compose.runtime.MutableState<Boolean>,
    private val securityManager: SecurityManager,
    private val shopName: androidx.compose.runtime.MutableState<String>,
    private val ownerName: androidx.compose.runtime.MutableState<String>,
    private val mobile: androidx.compose.runtime.MutableState<String>,
    private val email: androidx.compose.runtime.MutableState<String>,
    private val address: androidx.compose.runtime.MutableState<String>,
    private val district: androidx.compose.runtime.MutableState<String>,
    private val state: androidx.compose.runtime.MutableState<String>,
    private val pincode: androidx.compose.runtime.MutableState<String>,
    private val gstin: androidx.compose.runtime.MutableState<String>,
    private val fertLicense: androidx.compose.runtime.MutableState<String>,
    private val seedLicense: androidx.compose.runtime.MutableState<String>,
    private val pesticideLicense: androidx.compose.runtime.MutableState<String>,
    private val context: android.content.Context,
    private val onNavigateBack: () -> Unit
) : () -> Unit {
    override fun invoke() {
        // The MutableState holders themselves are passed, not their values, so performSaveProfile
        // sees their current contents rather than a copy taken at construction. Arguments are
        // positional, so this order must match performSaveProfile's parameters.
        performSaveProfile(
            coroutineScope, isSaving, securityManager,
            shopName, ownerName, mobile, email, address,
            district, state, pincode, gstin, fertLicense,
            seedLicense, pesticideLicense, context, onNavigateBack
        )
    }
}
