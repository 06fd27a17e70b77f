/*
 * Renders the voucher redemption card of the plan screen inside a caller's column and runs the
 * activation flow. All state is hoisted: the caller owns every MutableState holder, and this
 * composable reads the voucher text and the activating flag, and on success writes the plan fields
 * it reloads from SecurityManager. The text field and Paste button fill in the voucher. The button
 * launches a coroutine that checks the voucher against a fixed key table, activates the license
 * and hands control back through onPlanRenewed.
 */
package shop.agrix.pos.presentation.ui.operations

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import shop.agrix.pos.data.local.security.SecurityManager

/**
 * Declared on ColumnScope, so it can only be called from inside a Column. It recomposes whenever a
 * state holder read in the body changes.
 */
@Composable
internal fun ColumnScope.MyPlanScreenCardContent(
    clipboardManager: ClipboardManager,
    context: Context,
    voucherCode: MutableState<String>,
    isActivating: MutableState<Boolean>,
    securityManager: SecurityManager,
    planCode: MutableState<String>,
    daysRemaining: MutableIntState,
    maxDevices: MutableIntState,
    planName: MutableState<String>,
    realExpiryDate: MutableState<String>,
    realStartDate: MutableState<String>,
    isClockTampered: MutableState<Boolean>,
    isExpired: MutableState<Boolean>,
    scope: CoroutineScope,
    onPlanRenewed: () -> Unit
) {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // The title group sits on the left and the clock badge on the right, pushed apart by
        // SpaceBetween.
        Row(modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically) {
            Row(verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Text("\uD83D\uDD11", fontSize = 18.sp)
                Text("Redeem Activation Voucher",
                    fontWeight = FontWeight.ExtraBold, fontSize = 14.5.sp,
                    color = Color(0xFF0F172A))
            }
            Surface(shape = RoundedCornerShape(6.dp), color = Color(0xFFECFDF5)) {
                Text(text = "📍 Adapts to your device clock",
                    fontSize = 8.5.sp, fontWeight = FontWeight.Bold,
                    color = Color(0xFF3182CE),
                    modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp))
            }
        }

        Text(text = "Enter the 14-character key (e.g. AGRX-XXXX-XXXX) from your receipt or WhatsApp invoice to instantly renew.",
            fontSize = 11.5.sp, color = Color(0xFF64748B))

        // Every edit is stored uppercased, so the value that later reaches the lookup is already
        // upper case. remember keeps one lambda instance across recompositions.
        OutlinedTextField(
            value = voucherCode.value,
            onValueChange = remember<(String) -> Unit> { { voucherCode.value = it.uppercase() } },
            label = { Text("14-Character Voucher Key") },
            placeholder = { Text("AGRX-XXXX-XXXX") },
            modifier = Modifier.fillMaxWidth(),
            singleLine = true,
            leadingIcon = { Text("🎁", fontSize = 16.sp) },
            trailingIcon = {
                TextButton(onClick = {
                    val clipText = clipboardManager.getText()?.text ?: ""
                    val clipStr = clipText.trim()
                    if (clipStr.isNotEmpty()) {
                        // Pasted text is trimmed and uppercased, matching what typing would store;
                        // for example, " agrx-renw-year-g " becomes AGRX-RENW-YEAR-G.
                        voucherCode.value = clipStr.uppercase()
                    } else {
                        // A null clipboard and a whitespace-only clipboard both land here, because
                        // the null falls back to an empty string before the trim.
                        Toast.makeText(context, "Clipboard is empty!", Toast.LENGTH_SHORT).show()
                    }
                }) { Text("Paste", fontSize = 10.5.sp, fontWeight = FontWeight.Bold) }
            }
        )

        // The button is enabled once the field holds at least 8 characters and no activation is
        // running; for example, AGRX-123 enables it and AGRX-12 does not.
        Button(
            onClick = {
                scope.launch {
                    // This is set first so the button disables itself and swaps to the progress
                    // bar, which blocks a second tap while this coroutine runs.
                    isActivating.value = true
                    // This suspends without blocking the main thread, so the progress bar stays
                    // visible for at least this pause before any result.
                    delay(800)

                    // Trimming drops spaces the field's uppercase handler keeps, so
                    // "AGRX-TRIAL-TEST " still matches its key.
                    val inputClean = voucherCode.value.uppercase().trim()

                    // Valid Voucher Engine Keys
                    val validVouchers = mapOf(
                        "AGRX-TRIAL-TEST" to 30,
                        "AGRX-RENW-6MOS-G" to 180,
                        "AGRX-RENW-YEAR-G" to 365,
                        "AGRX-FREE-UNLIMD" to 7300 // 20 years enterprise
                    )

                    // Success depends only on the key being present in the table; any key not
                    // listed, even one that differs by a single character, yields null and takes
                    // the invalid path.
                    val extension = validVouchers[inputClean]
                    if (extension != null) {
                        // Activation must run before the reads below, which take plan code, days
                        // remaining, device limit and name from SecurityManager so the card shows
                        // the state just stored.
                        securityManager.activateLicense(inputClean)
                        planCode.value = securityManager.getLicensePlan()
                        val daysLeft = securityManager.getDaysRemaining()
                        daysRemaining.value = daysLeft
                        maxDevices.value = securityManager.getMaxDevices()

                        planName.value = securityManager.getPlanName()
                        isExpired.value = false

                        // The day count and expiry date in this message come from SecurityManager
                        // after activation, not from the table entry.
                        Toast.makeText(context, "Voucher successfully accepted! Subscription extended by $daysLeft days to ${securityManager.getExpiryDate()}.",
                            Toast.LENGTH_LONG).show()
                        onPlanRenewed()
                    } else {
                        Toast.makeText(context, "Invalid Voucher Code. Double-check characters and try again.", Toast.LENGTH_LONG).show()
                        // Only this failure path clears the flag, which re-enables the button so
                        // the user can correct the key.
                        isActivating.value = false
                    }
                }
            },
            modifier = Modifier.fillMaxWidth().height(48.dp),
            enabled = voucherCode.value.length >= 8 && !isActivating.value,
            shape = RoundedCornerShape(10.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF059669))
        ) {
            // While activating, the button content is replaced by an indeterminate progress bar at
            // 80% of the width.
            if (isActivating.value) {
                LinearProgressIndicator(color = Color.White, trackColor = Color.Green.copy(alpha = 0.2f),
                    modifier = Modifier.fillMaxWidth(0.8f))
            } else {
                Icon(imageVector = Icons.Default.CheckCircle, contentDescription = null, tint = Color.White, modifier = Modifier.size(16.dp))
                Spacer(modifier = Modifier.width(6.dp))
                Text("ACTIVATE / RENEW NOW", fontWeight = FontWeight.ExtraBold, fontSize = 12.5.sp, color = Color.White, letterSpacing = 0.5.sp)
            }
        }
    }
}
