/*
 * Shows a credit note in a full-width card. A bold line gives its number and source bill, the next
 * gives farmer, date and refund, and two buttons pass the note and context to the WhatsApp share
 * and print helpers.
 */
package shop.agrix.pos.presentation.ui.operations

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import java.util.Locale
import shop.agrix.pos.data.CreditNoteModel

/**
 * One issued credit note with its refund, shared on WhatsApp or printed from here.
 */
@Composable
internal fun CreditNoteCard(creditNote: CreditNoteModel, context: Context) {
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(12.dp)) {
            Text("${creditNote.creditNoteNumber} • Bill #${creditNote.originalInvoiceNumber}", fontWeight = FontWeight.Bold)
            // The refund is formatted with Locale.US, grouping and two decimals, so 12345.5 prints
            // as ₹12,345.50 whatever the device locale.
            Text("${creditNote.farmerName} • ${creditNote.date} • ₹${String.format(Locale.US, "%,.2f", creditNote.refundTotalAmount)}")
            Row {
                TextButton(onClick = { shareCreditNoteWhatsApp(context, creditNote) }) { Text("WhatsApp") }
                TextButton(onClick = { printCreditNote(context, creditNote) }) { Text("Print") }
            }
        }
    }
}
