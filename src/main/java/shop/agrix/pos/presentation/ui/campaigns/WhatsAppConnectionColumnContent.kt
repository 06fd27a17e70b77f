/*
 * Draws the WhatsApp pairing section and runs its two-step flow: first ask the engine for a
 * pairing code for the entered number, then check whether that number has been linked. All state
 * lives in MutableState holders owned by the caller, and this composable both reads and writes
 * them. A null pairingCode selects the generate branch; a non-null one selects the code display
 * and verify branch. A successful generate sets pairingCode and currentPhone. Verify later reads
 * currentPhone, and on a "connected" status it sets isConnected and currentBusiness.
 */
package shop.agrix.pos.presentation.ui.campaigns

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.BorderStroke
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
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import shop.agrix.pos.data.local.security.SecurityManager

// Content of the pairing card: phone / business name inputs, then either the generated code with its actions or the generate button.
@Composable
internal fun ColumnScope.WhatsAppConnectionColumnContent(
    phoneInput: MutableState<String>,
    pairingCode: MutableState<String?>,
    businessNameInput: MutableState<String>,
    clipboardManager: ClipboardManager,
    context: Context,
    currentPhone: MutableState<String>,
    isVerifying: MutableState<Boolean>,
    coroutineScope: CoroutineScope,
    securityManager: SecurityManager,
    isConnected: MutableState<Boolean>,
    currentBusiness: MutableState<String?>,
    isGeneratingCode: MutableState<Boolean>,
) {
    // Every child below is stacked in one padded full-width column inside the caller's
    // ColumnScope.
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(20.dp),
    ) {
        Text(
            "Pair WhatsApp with Mobile Number",
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            color = Color(0xFF111827),
        )
        Text(
            "दुसरा फोन नको! तुमच्या याच फोनवरील WhatsApp मध्ये कोड टाकून जोडा",
            fontSize = 13.sp,
            color = Color(0xFF6B7280),
        )

        Spacer(Modifier.height(16.dp))

        // Both text fields are editable only while pairingCode is null. While a code is shown, the
        // number and business name stay as they were when the code was made. Verify sends
        // currentPhone, which was captured at generation time, and not this field.
        OutlinedTextField(
            value = phoneInput.value,
            onValueChange = { phoneInput.value = it },
            label = { Text("Your WhatsApp Number") },
            leadingIcon = { Text("📱") },
            keyboardOptions =
                KeyboardOptions(
                    keyboardType = KeyboardType.Phone,
                ),
            singleLine = true,
            enabled = pairingCode.value == null,
            shape = RoundedCornerShape(10.dp),
            modifier = Modifier.fillMaxWidth(),
        )
        Spacer(Modifier.height(10.dp))

        // Business Name Input
        OutlinedTextField(
            value = businessNameInput.value,
            onValueChange = { businessNameInput.value = it },
            label = { Text("Business Name (WhatsApp Profile)") },
            leadingIcon = { Text("🏪") },
            singleLine = true,
            enabled = pairingCode.value == null,
            shape = RoundedCornerShape(10.dp),
            modifier = Modifier.fillMaxWidth(),
        )

        // The branch below switches on pairingCode alone. Setting it to null anywhere swaps the
        // whole code panel back to the generate button on the next recomposition.
        Spacer(Modifier.height(16.dp))

        // Show pairing code if generated
        if (pairingCode.value != null) {
            // Code display card
            Card(
                modifier = Modifier.fillMaxWidth(),
                colors =
                    CardDefaults.cardColors(
                        containerColor = Color(0xFFECFDF5),
                    ),
                shape = RoundedCornerShape(12.dp),
                border = BorderStroke(1.dp, Color(0xFFA7F3D0)),
            ) {
                Column(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .padding(16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text("Your Pairing Code", fontSize = 12.sp, color = Color(0xFF9C27B0))
                    Spacer(Modifier.height(8.dp))
                    // The !! holds because this text is composed only inside the pairingCode.value
                    // != null branch.
                    Text(
                        pairingCode.value!!,
                        fontSize = 28.sp,
                        fontWeight = FontWeight.Bold,
                        letterSpacing = 4.sp,
                        color = Color(0xFF9C27B0),
                    )
                    Spacer(Modifier.height(12.dp))
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // Copies the code exactly as shown, so the user can paste it into WhatsApp
                        // on the same phone instead of retyping it.
                        OutlinedButton(
                            onClick = {
                                clipboardManager.setText(AnnotatedString(pairingCode.value!!))
                                Toast.makeText(context, "Code copied!", Toast.LENGTH_SHORT).show()
                            },
                            shape = RoundedCornerShape(8.dp),
                        ) {
                            Text("📋 Copy", fontSize = 12.sp)
                        }
                    }
                }
            }

            Spacer(Modifier.height(12.dp))

            // Instructions
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(10.dp),
                color = Color(0xFFEFF6FF),
                border = BorderStroke(1.dp, Color(0xFFBFDBFE)),
            ) {
                // The four steps are joined with newlines into a single Text, so lineHeight
                // controls the spacing between them.
                Column(modifier = Modifier.padding(14.dp)) {
                    Text("📝 How to link (2 Minutes):", fontSize = 12.sp, fontWeight = FontWeight.Bold)
                    val step1 = "1. या फोनवरील WhatsApp App उघडा (ON करा)"
                    val step2 = "2. मेनू (⋮) → Linked Devices → Link a Device"
                    val step3 = "3. वर दिलेला 8-अंकी कोड अंकानुसार टाका"
                    val step4 = "4. 30 सेकंदात आपोआप हिरवा टिक (✅) दिसेल, तेव्हा पूर्ण होईल!"
                    Text(
                        text = "$step1\n$step2\n$step3\n$step4",
                        fontSize = 10.sp,
                        color = Color(0xFF616161),
                        lineHeight = 14.sp,
                        modifier = Modifier.padding(top = 6.dp),
                    )
                }
            }

            Spacer(Modifier.height(12.dp))

            // Quick Help
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(10.dp),
                color = Color(0xFFF3F4F6),
            ) {
                // This hint only names the action; nothing on this card generates a code. The user
                // regenerates through "Try Another Number", which returns to the generate button.
                Text(
                    text = "💡 तुम्हाला कोड आला नाही का? 'Generate Another Code' दाबा.",
                    fontSize = 11.sp,
                    color = Color(0xFF1565C0),
                    modifier = Modifier.padding(10.dp),
                )
            }

            Spacer(Modifier.height(16.dp))

            // Actions
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Clearing only pairingCode unlocks the input fields and brings back the generate
                // branch. currentPhone keeps the previously generated number until the next
                // successful generate overwrites it.
                OutlinedButton(
                    onClick = {
                        pairingCode.value = null
                    },
                    modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(10.dp),
                ) {
                    Text("🔄 Try Another Number", fontSize = 12.sp)
                }
                // The button is disabled while isVerifying is true, so a second check cannot start
                // until the running one has finished.
                Button(
                    onClick = {
                        coroutineScope.launch {
                            // Set before any suspending work, so the spinner appears and the
                            // button locks on this frame.
                            isVerifying.value = true
                            // If no JWT is present, an empty string is sent rather than skipping
                            // the check. What the check does with it depends on
                            // verifyWhatsAppConnection.
                            val jwt = currentJwt ?: ""
                            // The number and business name are saved in SecurityManager's WhatsApp
                            // fields, not yet connected, before the check runs; onAfterConnected
                            // marks them connected once the check reports it.
                            securityManager.saveWhatsAppConnection(
                                currentPhone.value,
                                businessNameInput.value,
                                false,
                            )

                            // Pass Business Name to verify function
                            val status =
                                verifyWhatsAppConnection(
                                    context,
                                    currentPhone.value!!,
                                    jwt,
                                    businessNameInput.value.takeIf { it.isNotBlank() },
                                )
                            // Cleared before the status is inspected, so the button unlocks for
                            // both the success and the waiting outcomes.
                            isVerifying.value = false

                            // The match ignores case, so "Connected" or "CONNECTED" also counts.
                            // Any other value, including an empty one, only shows the waiting
                            // toast and leaves isConnected false, and the user can press Verify
                            // again.
                            if (status.equals("connected", true)) {
                                isConnected.value = true
                                // A blank business name is stored as null rather than "", the same
                                // way it was passed to the check.
                                currentBusiness.value = businessNameInput.value.takeIf { it.isNotBlank() }
                                // onAfterConnected runs only when currentPhone is non-null and
                                // only after the in-memory flags are already set.
                                currentPhone.value?.let { onAfterConnected(context, it) }
                                Toast.makeText(context, "✅ WhatsApp Linked Successfully!", Toast.LENGTH_LONG).show()
                            } else {
                                Toast.makeText(context, "⏳ Scanning Linked Device... Please wait.", Toast.LENGTH_SHORT).show()
                            }
                        }
                    },
                    enabled = !isVerifying.value,
                    modifier = Modifier.weight(1.5f),
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF047857)),
                ) {
                    // The button content switches on the same flag that disables it, so a disabled
                    // button always shows the spinner with "Verifying...".
                    if (isVerifying.value) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(16.dp),
                            color = Color.White,
                            strokeWidth = 2.dp,
                        )
                        Spacer(Modifier.width(8.dp))
                        Text("Verifying...", fontSize = 12.sp)
                    } else {
                        Text("Verify & Start →", fontSize = 12.sp)
                    }
                }
            }
        } else {
            // Generate button
            Button(
                onClick = {
                    if (phoneInput.value
                            .isBlank()
                    ) {
                        // isBlank rejects an empty field and a field with only spaces. Nothing is
                        // launched and the loading flag is not touched.
                        Toast.makeText(context, "Enter phone number", Toast.LENGTH_SHORT).show()
                        return@Button
                    }
                    val jwt =
                        currentJwt
                            ?: run {
                                // Without a JWT the tap ends here, before isGeneratingCode is set,
                                // so the button stays enabled.
                                Toast.makeText(context, "Not logged in", Toast.LENGTH_SHORT).show()
                                return@Button
                            }

                    isGeneratingCode.value = true
                    coroutineScope.launch {
                        // A new engine instance is opened on the app database path for each tap.
                        // The finally block below releases it.
                        val eng = AgrixEngineFFI(context.getDatabasePath("agrix.db").absolutePath)
                        val result =
                            try {
                                // The number is trimmed before it is sent. For example, " 98765 "
                                // goes to the engine as "98765", and the same trimmed value is
                                // stored in currentPhone on success.
                                eng.generateWhatsappPairingCode(jwt, phoneInput.value.trim())
                            } catch (e: Exception) {
                                // An exception resets the loading flag here because the return
                                // skips the reset that follows the try.
                                isGeneratingCode.value = false
                                Toast.makeText(context, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
                                return@launch
                            } finally {
                                // finally runs on success and also on the return@launch in catch,
                                // so the engine is destroyed on every path after it was created.
                                eng.destroy()
                            }
                        // This line is reached only when the call returned without throwing.
                        isGeneratingCode.value = false

                        // A returned error takes priority. Its text is shown as given, and
                        // pairingCode stays null, so the generate branch remains visible.
                        if (result.error != null) {
                            Toast.makeText(context, result.error, Toast.LENGTH_SHORT).show()
                        } else {
                            // Assigning the code switches the panel to the display branch and
                            // locks both input fields.
                            pairingCode.value = result.code
                            // This records which number the code belongs to. Verify uses
                            // currentPhone later, even if the field is changed after "Try Another
                            // Number".
                            currentPhone.value = phoneInput.value.trim()
                            Toast.makeText(context, "Pairing code generated!", Toast.LENGTH_SHORT).show()
                        }
                    }
                },
                enabled = !isGeneratingCode.value,
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .height(48.dp),
                shape = RoundedCornerShape(10.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF047857)),
            ) {
                // The button is disabled while isGeneratingCode is true, which it is from the
                // moment of the tap. This covers the time before the coroutine starts, so a double
                // tap cannot request two codes.
                if (isGeneratingCode.value) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(16.dp),
                        color = Color.White,
                        strokeWidth = 2.dp,
                    )
                    Spacer(Modifier.width(8.dp))
                    Text("Generating...", color = Color.White)
                } else {
                    Text("🔗 Generate Pairing Code", color = Color.White, fontWeight = FontWeight.Bold)
                }
            }

            Spacer(Modifier.height(10.dp))
            // This is a static note shown only in the generate branch. It has no state and no
            // actions.
            Text(
                "💡 हे थेट तुमच्या फोनवरील WhatsApp सह काम करते. कोणत्याही दुसऱ्या डिव्हाइसची किंवा स्कॅनरची गरज नाही.",
                fontSize = 11.sp,
                color = Color(0xFF6B7280),
                lineHeight = 16.sp,
            )
        }
    }
}
