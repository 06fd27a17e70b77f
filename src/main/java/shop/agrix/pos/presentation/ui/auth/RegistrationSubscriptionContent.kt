/*
 * Renders the subscription step of registration inside a padded column: five plan cards, a voucher
 * field, a status line and an activation button. The chosen plan code and the voucher text live in
 * MutableState objects owned by the caller, so the caller can read them when registration is
 * submitted. Each card compares its fixed code with the current selection and writes that code
 * when tapped, so the cards behave as a single-choice group. The voucher labels, status message
 * and status color are recomputed from the selected code and voucher text on every recomposition.
 * The button reads the shop name state and only answers with a toast.
 */
package shop.agrix.pos.presentation.ui.auth

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Card content for step 3 of registration: subscription plan selection and activation voucher entry. */
@Composable
internal fun ColumnScope.RegistrationSubscriptionContent(
    selectedPlanCodeState: MutableState<String>,
    activationVoucherCodeState: MutableState<String>,
    context: Context,
    shopNameState: MutableState<String>,
) {
    // The inner Column adds 14 dp of padding and puts 10 dp between every child, nested inside the
    // ColumnScope the caller supplies.
    Column(
        modifier = Modifier.padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // These delegated properties read and write the caller's MutableState directly, so an
        // assignment updates the shared state and recomposes everything that reads it.
        var selectedCode by selectedPlanCodeState
        var voucherCode by activationVoucherCodeState
        androidx.compose.material3.Text(
            text = "3. Select Subscription Plan",
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            color = Color(0xFF1E293B),
        )
        // The bordered banner is static text and does not depend on the selection or the voucher.
        androidx.compose.material3.Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(8.dp),
            color = Color(0xFFEFF6FF),
            border = BorderStroke(1.dp, Color(0xFF93C5FD)),
        ) {
            androidx.compose.material3.Text(
                text = "Choose a plan below. Paid plans are activated with a license voucher code.",
                modifier = Modifier.padding(10.dp),
                fontSize = 12.sp,
                color = Color(0xFF1E40AF),
            )
        }
        // A card shows as selected only when the stored code equals its literal. A code that
        // matches no card, such as an empty string, leaves all five unselected until one is
        // tapped.
        PlanSelectionCard(
            title = "7-Day Free Trial",
            price = "₹0 Free",
            duration = "7 Days Full Access",
            badge = "COMPLIMENTARY",
            features = listOf(
                "All POS Billing & Khata Features Unlocked",
                "WhatsApp Marketing & Cloud Sync",
                "Pre-loaded Catalog (editable & deletable)",
                "No Payment or Voucher Required",
            ),
            isSelected = selectedCode == "TRIAL_7D",
            onSelect = { selectedCode = "TRIAL_7D" },
        )
        PlanSelectionCard(
            title = "1-Month Pilot Trial",
            price = "₹799",
            duration = "30 Days Validity",
            badge = "PAID TRIAL",
            features = listOf(
                "Full Offline POS & GST Billing",
                "1 Device Included",
                "WhatsApp Marketing & AI Advisory Included",
                "Pre-seeded Catalog (editable & deletable)",
            ),
            isSelected = selectedCode == "PILOT_1M",
            onSelect = { selectedCode = "PILOT_1M" },
        )
        PlanSelectionCard(
            title = "6-Month Season Pass",
            price = "₹3,499",
            duration = "180 Days Validity (Full Crop Season)",
            badge = "POPULAR SEASON",
            features = listOf(
                "Kharif or Rabi Full Season Cycle",
                "2 Devices Included",
                "WhatsApp Marketing & Campaign Dispatcher",
                "Priority Cloud Backup & Inwarding",
            ),
            isSelected = selectedCode == "GROWTH_6M",
            onSelect = { selectedCode = "GROWTH_6M" },
        )
        PlanSelectionCard(
            title = "12-Month Annual Pass",
            price = "₹5,999",
            duration = "365 Days Validity",
            badge = "BEST VALUE (₹500/MO)",
            features = listOf(
                "Complete Year Uninterrupted",
                "4 Multi-Counter Devices",
                "WhatsApp Marketing & Paced Broadcasts",
                "Farmer Khata & Village Crop Intelligence",
            ),
            isSelected = selectedCode == "GROWTH_12M",
            onSelect = { selectedCode = "GROWTH_12M" },
        )
        PlanSelectionCard(
            title = "Enterprise Hub",
            price = "₹11,999",
            duration = "365 Days Validity",
            badge = "MULTI-BRANCH",
            features = listOf(
                "Multi-Branch & Warehouse Transfers",
                "Unlimited Devices & Users",
                "Dedicated Technical Account Manager",
            ),
            isSelected = selectedCode == "ENTERPRISE_12M",
            onSelect = { selectedCode = "ENTERPRISE_12M" },
        )
        // From here on, "TRIAL_7D" is the only code treated as not needing a voucher. Every other
        // code, including one that matches no card, gets the "required" wording.
        androidx.compose.material3.HorizontalDivider(modifier = Modifier.padding(vertical = 6.dp))
        androidx.compose.material3.Text(
            text = if (selectedCode == "TRIAL_7D")
                "License Activation Voucher Code (Optional for Free Trial)" else
                "License Activation Voucher Code (Required) *",
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
            color = Color(0xFF0F172A),
        )
        // The field stores raw input with no trimming or validation at this point, so voucherCode
        // holds exactly what was typed.
        androidx.compose.material3.OutlinedTextField(
            value = voucherCode,
            onValueChange = { voucherCode = it },
            modifier = Modifier.fillMaxWidth(),
            label = {
                androidx.compose.material3.Text(
                    if (selectedCode == "TRIAL_7D")
                        "Voucher Code (Optional for Trial)" else
                        "Enter Paid Voucher Code *"
                )
            },
            placeholder = {
                androidx.compose.material3.Text("e.g. PILOT-PAY-XXXX or GROWTH-6M-XXXX")
            },
            leadingIcon = {
                androidx.compose.material3.Text("🔑")
            },
            singleLine = true,
        )
        // Four messages come from two checks. For example, "PILOT_1M" with an empty voucher takes
        // the outer else and the isBlank branch, which gives the warning. "TRIAL_7D" with " X"
        // gives the paid-code message, because isNotBlank ignores only whitespace. The color uses
        // a matching test, so only a non-trial code with a blank voucher gets the second color.
        androidx.compose.material3.Text(
            text = if (selectedCode == "TRIAL_7D") {
                if (voucherCode.isNotBlank())
                    "✓ Paid license code entered. It will be verified and redeemed." else
                    "✓ 7-Day Complimentary Trial selected! No voucher needed."
            } else {
                if (voucherCode.isBlank())
                    "⚠️ An authentic activation code is required for paid plans." else
                    "✓ Code entered. It will be verified and redeemed upon registration."
            },
            modifier = Modifier.padding(top = 2.dp),
            fontSize = 11.sp,
            color = if (selectedCode == "TRIAL_7D" ||
                voucherCode.isNotBlank()
            ) Color(0xFF047857) else Color(0xFFDC2626),
        )
        Spacer(modifier = Modifier.height(4.dp))
        // The click handler trims the shop name before checking it, so a name made only of spaces
        // counts as missing.
        androidx.compose.material3.TextButton(
            onClick = {
                val trimmedShop = shopNameState.value.trim()
                if (trimmedShop.isBlank()) {
                    // A short toast reports the missing shop name. The context passed in is used
                    // only for these toasts.
                    android.widget.Toast.makeText(
                        context,
                        "Please enter a shop name first!",
                        android.widget.Toast.LENGTH_SHORT,
                    ).show()
                    // Returning from the lambda skips the success toast. Neither path changes any
                    // state or looks at the plan or voucher, so the handler only shows a message.
                    return@TextButton
                }
                android.widget.Toast.makeText(
                    context,
                    "✓ Shop activated! Please select subscription plan & register.",
                    android.widget.Toast.LENGTH_LONG,
                ).show()
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(32.dp),
        ) {
            // The button label is styled separately from the other texts, with a smaller font and
            // bold weight.
            androidx.compose.material3.Text(
                text = "⚙️ Verify Activation",
                fontSize = 11.sp,
                color = Color(0xFF4F46E5),
                fontWeight = FontWeight.Bold,
            )
        }
    }
}
