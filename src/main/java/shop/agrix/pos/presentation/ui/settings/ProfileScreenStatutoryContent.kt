/*
 * Renders the statutory section of the profile screen: four outlined text fields bound to the
 * GSTIN and license states, and a button that hands every profile field to performSaveProfile.
 * Typing writes straight into the caller's MutableState objects, so the parent screen sees edits
 * without extra callbacks. While isSaving is true, the button is disabled and shows a saving
 * label. This composable never sets that flag itself, so whatever code holds the flag decides when
 * saving starts and ends.
 */
package shop.agrix.pos.presentation.ui.settings

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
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
import shop.agrix.pos.data.local.security.SecurityManager

/**
 * Contact and address states are taken only to forward them to the save call; this section never
 * displays or edits them.
 */
@Composable
@Suppress("LongParameterList", "LongMethod")
fun ProfileScreenStatutoryContent(
    gstin: MutableState<String>,
    fertLicense: MutableState<String>,
    seedLicense: MutableState<String>,
    pesticideLicense: MutableState<String>,
    isSaving: MutableState<Boolean>,
    coroutineScope: CoroutineScope,
    securityManager: SecurityManager,
    shopName: MutableState<String>,
    ownerName: MutableState<String>,
    mobile: MutableState<String>,
    email: MutableState<String>,
    address: MutableState<String>,
    district: MutableState<String>,
    state: MutableState<String>,
    pincode: MutableState<String>,
    context: Context,
    onNavigateBack: () -> Unit,
) {
    // Layout only: 16dp padding around the section and 12dp gaps between the heading, fields and
    // button.
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text(
            text = "Statutory Compliance & Licenses",
            fontSize = 15.sp,
            color = Color(0xFF1F2937),
            fontWeight = FontWeight.Bold
        )

        // No trimming, formatting or validation happens here; whatever is typed, including blanks,
        // is stored as-is and later passed to the save.
        OutlinedTextField(
            value = gstin.value,
            onValueChange = { gstin.value = it },
            label = { Text(text = "GST Identification Number (GSTIN)") },
            modifier = Modifier.fillMaxWidth()
        )

        OutlinedTextField(
            value = fertLicense.value,
            onValueChange = { fertLicense.value = it },
            label = { Text(text = "Fertilizer Wholesale License No.") },
            modifier = Modifier.fillMaxWidth()
        )

        OutlinedTextField(
            value = seedLicense.value,
            onValueChange = { seedLicense.value = it },
            label = { Text(text = "Seeds Wholesale License No.") },
            modifier = Modifier.fillMaxWidth()
        )

        OutlinedTextField(
            value = pesticideLicense.value,
            onValueChange = { pesticideLicense.value = it },
            label = { Text(text = "Pesticide Wholesale License No.") },
            modifier = Modifier.fillMaxWidth()
        )

        // The click passes the state holders rather than snapshots of their strings, in the order
        // performSaveProfile declares its parameters; swapping two String states would still
        // compile but would save values into the wrong fields.
        Button(
            onClick = {
                performSaveProfile(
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
                )
            },
            modifier = Modifier.fillMaxWidth(),
            enabled = !isSaving.value,
            shape = RoundedCornerShape(8.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF047857))
        ) {
            // The label follows isSaving, so the user sees progress while the button is disabled.
            Text(
                text = if (isSaving.value) "Saving to Server..." else "Save Profile & Compliance Details",
                fontWeight = FontWeight.Bold
            )
        }
    }
}
