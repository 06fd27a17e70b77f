package shop.agrix.pos.presentation.ui.shopprofile

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import shop.agrix.pos.presentation.ui.common.AgrixTopAppBar
import shop.agrix.pos.presentation.ui.theme.AgrixTheme

/**
 * Help Center opened from the dashboard's live-support dialog: short answers on using the app.
 */
class FaqActivity : ComponentActivity() {

    private val faqs = listOf(
        "How do I make a bill?" to "Tap Billing on the dashboard, add products, enter the farmer's mobile number, choose the payment mode and submit.",
        "How do I record an udhar payment?" to "Open Farmer Khata, pick the farmer and record a full or partial payment by mode.",
        "Why is a Sync badge shown?" to "Bills and payments made offline wait in the sync queue. Tap Sync when the internet is back.",
        "How do I connect a printer?" to "Open Printers, scan Wi-Fi or add a Bluetooth/USB printer, then print a test receipt.",
        "My Kendra is locked. What now?" to "Your plan has lapsed. Open My Plan to renew or activate a code.",
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AgrixTheme {
                Scaffold(topBar = { AgrixTopAppBar(title = "Help Center", onBack = { finish() }) }) { padding ->
                    Column(
                        modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        faqs.forEach { (question, answer) ->
                            Text(question, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                            Text(answer, fontSize = 13.sp)
                        }
                        Text("Support Hours: Mon - Sat (9:00 AM - 9:00 PM)", fontSize = 12.sp)
                    }
                }
            }
        }
    }
}
