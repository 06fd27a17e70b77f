/*
 * Shows the profile screen's save button and wires its click to a SaveProfileAction built from
 * every edited profile field, along with the coroutine scope, security manager, context and
 * back-navigation callback. The isSaving state drives both the label and the enabled flag. While
 * it is true, the button reads "Saving Profile..." and cannot be pressed again. This content only
 * reads isSaving and never sets it itself.
 */
package shop.agrix.pos.presentation.ui.settings

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Save
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import shop.agrix.pos.data.local.security.SecurityManager
import shop.agrix.pos.presentation.ui.common.LargeTouchButton

/** Content holding the button that saves the edited profile. */
internal class ProfileSaveButtonContent(
    private val isSaving: MutableState<Boolean>,
    private val coroutineScope: CoroutineScope,
    private val securityManager: SecurityManager,
    private val shopName: MutableState<String>,
    private val ownerName: MutableState<String>,
    private val mobile: MutableState<String>,
    private val email: MutableState<String>,
    private val address: MutableState<String>,
    private val district: MutableState<String>,
    private val state: MutableState<String>,
    private val pincode: MutableState<String>,
    private val gstin: MutableState<String>,
    private val fertLicense: MutableState<String>,
    private val seedLicense: MutableState<String>,
    private val pesticideLicense: MutableState<String>,
    private val context: Context,
    private val onNavigateBack: () -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The Box exists only to put 16 dp of padding around the button.
        Box(modifier = Modifier.padding(16.dp), contentAlignment = Alignment.TopStart) {
            // A new SaveProfileAction is built on each recomposition and is given the MutableState
            // holders themselves, not their current strings. The arguments must follow its
            // constructor order, which puts the scope before isSaving, unlike this class's own
            // order.
            LargeTouchButton(text = if (isSaving.value) "Saving Profile..." else "Save Profile Changes", onClick = SaveProfileAction(
                coroutineScope,
                isSaving,
                securityManager,
                shopName,
                ownerName,
                mobile,
                email,
                address,
                district,
                state,
                pincode,
                gstin,
                fertLicense,
                seedLicense,
                pesticideLicense,
                context,
                onNavigateBack
            ), enabled = !isSaving.value, icon = Icons.Default.Save, color = Color(0xFF047857))
        }
    }
}
