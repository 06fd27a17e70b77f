/*
 * Renders a support-ticket card whose subject, description and submitted flag live in MutableState
 * holders that the caller owns, so the caller keeps them across recompositions. While the flag is
 * false, the card shows a single-line category field, a 3-to-5-line description field and a send
 * button. The button builds an email draft from the two fields and hands it to a mail app through
 * an ACTION_SENDTO intent. Once startActivity returns without throwing, the flag becomes true and
 * the card switches to a confirmation view. Nothing in this function sets the flag back, so
 * returning to the form is up to the caller.
 */
package shop.agrix.pos.presentation.ui.operations

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// ═══════════════════════════════════════════════════════════════════════
//  SUPPORT TICKET CREATOR
// ═══════════════════════════════════════════════════════════════════════

@Composable
internal fun LiveSupportCardContent(
    ticketSubject: MutableState<String>,
    ticketDescription: MutableState<String>,
    ticketSubmitted: MutableState<Boolean>,
    context: Context
) {
    Column(modifier = Modifier.padding(16.dp)) {
        // The branch reads ticketSubmitted.value during composition, so when the button's onClick
        // writes that state, recomposition swaps the form for the confirmation view.
        if (ticketSubmitted.value) {
            // Success state
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 0.dp, vertical = 12.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // With a null contentDescription, screen readers skip the icon and announce only
                // the two texts below it.
                Icon(
                    imageVector = Icons.Default.CheckCircle,
                    contentDescription = null,
                    tint = Color(0xFF10B981),
                    modifier = Modifier.size(44.dp)
                )
                Spacer(Modifier.height(8.dp))
                Text(
                    text = "Support Ticket Logged!",
                    color = Color(0xFF0F172A),
                    fontWeight = FontWeight.Bold,
                    fontSize = 15.sp
                )
                Spacer(Modifier.height(4.dp))
                Text(
                    text = "An AgriX support specialist will call your registered number shortly.",
                    color = Color(0xFF64748B),
                    fontSize = 12.sp,
                    textAlign = androidx.compose.ui.text.style.TextAlign.Center
                )
            }
        } else {
            // Reason/Subject input
            OutlinedTextField(
                value = ticketSubject.value,
                onValueChange = { ticketSubject.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Issue Category (e.g. Bug, Update, Dispute)", fontSize = 13.sp) },
                singleLine = true
            )
            Spacer(Modifier.height(10.dp))

            // Detailed text description
            OutlinedTextField(
                value = ticketDescription.value,
                onValueChange = { ticketDescription.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Detailed Symptoms / Troubleshooting", fontSize = 13.sp) },
                singleLine = false,
                maxLines = 5,
                minLines = 3
            )
            Spacer(Modifier.height(14.dp))

            // Submit Ticket Button
            Button(
                onClick = {
                    val subjectStr = ticketSubject.value.ifBlank { "General Farm Support" }
                    val body = "🌱 AGRIX KRUSHI KENDRA SUPPORT TICKET\n\n" +
                            "Issue Category: $subjectStr\n\n" +
                            "Description:\n${ticketDescription.value}\n\n" +
                            "Sent via AgriX POS Registry"

                    val emailIntent = Intent(Intent.ACTION_SENDTO).apply {
                        // ACTION_SENDTO with a mailto URI resolves only to apps that handle
                        // mailto, so other share targets are not offered. The recipient comes from
                        // the URI, not from EXTRA_EMAIL.
                        data = Uri.parse("mailto:support@vendor.example")
                        // subjectStr falls back to a default category when the field is empty or
                        // whitespace-only. For example, "   " gives the fallback, while "Bug"
                        // gives a subject ending in "Bug".
                        putExtra(Intent.EXTRA_SUBJECT, "AgriX POS Support Ticket: $subjectStr")
                        // Only the subject has a fallback. An empty description is inserted as is,
                        // leaving the Description section of the body blank.
                        putExtra(Intent.EXTRA_TEXT, body)
                    }

                    try {
                        // startActivity throws ActivityNotFoundException when no installed app
                        // handles mailto, and the generic catch below covers that case.
                        context.startActivity(emailIntent)
                        // Reaching this line only means a mail app opened, not that the mail was
                        // sent. The user can still discard the draft while the card already shows
                        // the confirmation.
                        ticketSubmitted.value = true
                    } catch (e: Exception) {
                        Toast.makeText(context, "No email client registered. Ticket was not sent.", Toast.LENGTH_SHORT).show()
                        // Only the success path sets ticketSubmitted to true. The card keeps the
                        // form and its input when no email app opened.
                        ticketSubmitted.value = false
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF0284C7))
            ) {
                Text("SEND TICKET TO AGRI-TEAM", fontWeight = FontWeight.Bold, fontSize = 12.sp)
            }
        }
    }
}
