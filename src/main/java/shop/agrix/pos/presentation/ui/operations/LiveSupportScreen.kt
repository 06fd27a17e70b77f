/*
 * Shows a back row and a ticket card. The card's content receives the subject, description and
 * submitted flag held by this screen, along with the context.
 */
package shop.agrix.pos.presentation.ui.operations

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Support ticket by e-mail through the ticket card.
 */
@Composable
fun LiveSupportScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    // These states are remembered but not saved, so a configuration change such as rotation clears
    // a half-written ticket and the submitted flag.
    val ticketSubject = remember { mutableStateOf("") }
    val ticketDescription = remember { mutableStateOf("") }
    val ticketSubmitted = remember { mutableStateOf(false) }
    Column(Modifier.fillMaxSize().padding(12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = onBack) { Text("Back") }
            Text("Live Support", fontWeight = FontWeight.Bold)
        }
        // The card content reads and writes all three states; this screen only holds them.
        Card { LiveSupportCardContent(ticketSubject, ticketDescription, ticketSubmitted, context) }
    }
}
