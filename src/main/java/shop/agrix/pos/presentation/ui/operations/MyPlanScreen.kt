/*
 * Shows the current plan and lets the user refresh or change it. Each plan value is read once from
 * the security manager into remembered state. The sync launcher, the voucher card content and the
 * activation click all receive these same states, so whatever they write is what the status card
 * shows. The voucher code typed in the card enables the Verify button below it, while the renewal
 * buttons and the activation desk get only the security manager and context.
 */
package shop.agrix.pos.presentation.ui.operations

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import shop.agrix.pos.AgrixApplication

/**
 * Plan status from SecurityManager, licence sync, voucher and online activation, renewal requests
 * and the activation desk.
 */
@Composable
fun MyPlanScreen(onBack: () -> Unit, isExpired: Boolean, onOpenMarketplace: () -> Unit) {
    val context = LocalContext.current
    val clipboardManager = LocalClipboardManager.current
    val scope = rememberCoroutineScope()
    val securityManager = AgrixApplication.instance.securityManager
    // Seeded from the argument rather than the security manager. Because remember has no key, a
    // different isExpired passed later does not replace this value.
    val isExpiredState = remember { mutableStateOf(isExpired) }
    val planCode = remember { mutableStateOf(securityManager.getPlanCode()) }
    val planName = remember { mutableStateOf(securityManager.getPlanName()) }
    // These hold a snapshot taken at first composition; afterwards they change only through the
    // handlers they are given.
    val daysRemaining = remember { mutableIntStateOf(securityManager.getDaysRemaining()) }
    val realExpiryDate = remember { mutableStateOf(securityManager.getFormattedExpiryDate()) }
    val realStartDate = remember { mutableStateOf(securityManager.getFormattedStartDate()) }
    val maxDevices = remember { mutableIntStateOf(securityManager.getMaxDevices()) }
    val isClockTampered = remember { mutableStateOf(securityManager.isClockTampered()) }
    val voucherCode = remember { mutableStateOf("") }
    val isActivating = remember { mutableStateOf(false) }
    val isSyncingLicense = remember { mutableStateOf(false) }

    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(12.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = onBack) { Text("Back") }
            Text("My Plan", fontWeight = FontWeight.Bold)
        }
        Card(Modifier.fillMaxWidth()) {
            Column(Modifier.padding(12.dp)) {
                Text("${planName.value} (${planCode.value})", fontWeight = FontWeight.Bold)
                // An expired plan hides the day count; otherwise 12 days shows as "ACTIVE • 12
                // days left".
                Text(if (isExpiredState.value) "Status: EXPIRED" else "Status: ACTIVE • ${daysRemaining.intValue} days left")
                Text("Start: ${realStartDate.value} • Expiry: ${realExpiryDate.value} • Devices: ${maxDevices.intValue}")
                if (isClockTampered.value) Text("Device clock tampering detected", color = Color(0xFFDC2626))
                // Disabled while a licence sync runs, so a second sync cannot start until
                // isSyncingLicense is false again.
                OutlinedButton(
                    onClick = SyncLicenseLauncher(
                        scope, securityManager, context, isSyncingLicense, planCode, planName, daysRemaining,
                        isExpiredState, realExpiryDate, realStartDate, maxDevices, isClockTampered
                    ),
                    enabled = !isSyncingLicense.value
                ) { with(SyncLicenseButtonContent(isSyncingLicense)) { invoke() } }
            }
        }
        Card(Modifier.fillMaxWidth()) {
            MyPlanScreenCardContent(
                clipboardManager, context, voucherCode, isActivating, securityManager, planCode, daysRemaining, maxDevices,
                planName, realExpiryDate, realStartDate, isClockTampered, isExpiredState, scope, onOpenMarketplace
            )
        }
        Button(
            onClick = ActivateLicenseClick(
                scope, securityManager, context, onOpenMarketplace, isActivating, voucherCode, planCode, planName,
                daysRemaining, isExpiredState, realExpiryDate, realStartDate, maxDevices, isClockTampered
            ),
            enabled = voucherCode.value.isNotBlank() && !isActivating.value,
            modifier = Modifier.fillMaxWidth()
        ) { VerifyButtonContent(isActivating)(this) }
        // Each renewal label is paired with its own action, built from the security manager and
        // context, and all four buttons show the same Renew tag.
        listOf(
            "1-Month Trial" to RenewPlan1MonthAction(securityManager, context),
            "6-Month Season Pass" to RenewPlan6MonthAction(securityManager, context),
            "12-Month Annual Pass" to RenewPlan12MonthAction(securityManager, context),
            "Enterprise Hub" to RenewPlanEnterpriseAction(securityManager, context)
        ).forEach { (plan, action) ->
            OutlinedButton(onClick = action, modifier = Modifier.fillMaxWidth()) {
                Text(plan, Modifier.weight(1f))
                PlanRenewalTag(false, "Renew")
            }
        }
        Card(Modifier.fillMaxWidth()) { ActivationDeskContent(securityManager, context) }
    }
}
