package shop.agrix.pos.presentation.ui.settings

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import shop.agrix.pos.AgrixApplication

/** The stored plan: name, expiry and days left. */
@Composable
internal fun SubscriptionHeaderCard() {
    val securityManager = (LocalContext.current.applicationContext as AgrixApplication).securityManager
    Column(modifier = Modifier.padding(16.dp)) {
        Text(securityManager.getPlanName(), color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.Bold)
        Text(
            "${securityManager.getFormattedExpiryDate()} • ${securityManager.getDaysRemaining()} days",
            color = Color.White, fontSize = 12.sp
        )
    }
}

/** The plan's feature flags as [FeatureRow]s. */
@Composable
internal fun SubscriptionFeaturesCard() {
    val securityManager = (LocalContext.current.applicationContext as AgrixApplication).securityManager
    Column(modifier = Modifier.padding(12.dp)) {
        FeatureRow("WhatsApp Marketing", securityManager.isWhatsAppMarketingAllowed())
        FeatureRow("Subscription Active", securityManager.isSubscriptionActive())
    }
}

/** Activation code entry and the WhatsApp link to buy a code. */
@Composable
internal fun ActivationCard(licenseKey: String, onLicenseKeyChange: (String) -> Unit, context: Context) {
    val securityManager = (context.applicationContext as AgrixApplication).securityManager
    Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        OutlinedTextField(
            value = licenseKey,
            onValueChange = ActivationCodeUpdate(holderOf({ licenseKey }, onLicenseKeyChange)),
            label = { Text("Activation Code") },
            modifier = Modifier.fillMaxWidth()
        )
        // SecurityManager accepts no activation code locally, so this only reports the refusal.
        Button(onClick = {
            if (!securityManager.activateLicense(licenseKey)) {
                Toast.makeText(context, "Invalid, expired, or already used activation code.", Toast.LENGTH_SHORT).show()
            }
        }, modifier = Modifier.fillMaxWidth()) { Text("Activate Now") }
        OutlinedButton(onClick = WhatsAppPurchaseAction(context), modifier = Modifier.fillMaxWidth()) { Text("WhatsApp") }
    }
}
