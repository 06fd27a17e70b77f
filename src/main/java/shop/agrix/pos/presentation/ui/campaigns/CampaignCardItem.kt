/*
 * Builds two cards of the campaign creation list: one tinted green or red by the backend-online
 * state, with its contents handed to BackendStatusRow, and one where the user types a special
 * offer and asks for an AI advisory. Both cards read and write State objects owned by the caller,
 * so they recompose when those values change. The advisory button launches a coroutine in the
 * caller's scope. That coroutine raises isGeneratingAi, calls generateAiOffer with the selected
 * crop, language code and current offer text, and on a non-null result overwrites the offer, title
 * and message states before lowering the flag. The flag drives both the button's enabled state and
 * its label.
 */
package shop.agrix.pos.presentation.ui.campaigns

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The State is held rather than a plain Boolean so that the card reads .value during composition
 * and recomposes when the backend status flips.
 */
internal class CampaignCreationBackendStatusItem(private val isBackendOnline: State<Boolean>) {
    @Composable
    operator fun invoke(scope: LazyItemScope) = with(scope) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(10.dp),
            colors = CardDefaults.cardColors(
                containerColor = if (isBackendOnline.value) {
                    // Fresh green background
                    Color(0xFFECFDF5)
                } else {
                    // SOFT RED BACKGROUND
                    Color(0xFFFEF2F2)
                }
            ),
            border = BorderStroke(
                1.dp,
                if (isBackendOnline.value)
                 Color(0xFFA7F3D0)
                 else Color(0xFFFECACA)
            ),
        ) {
            // BackendStatusRow gets the same State and is invoked with the Card's content scope,
            // so its row is laid out inside this card.
            BackendStatusRow(isBackendOnline)(this)
        }
    }
}

// Special offer entry and AI advisory generation card of the campaign creation list.
@Composable
internal fun LazyItemScope.CampaignCreationPromoItem(
    promoOffer: MutableState<String>,
    isGeneratingAi: MutableState<Boolean>,
    coroutineScope: CoroutineScope,
    context: Context,
    selectedCrop: MutableState<String>,
    selectedLangCode: MutableState<String>,
    title: MutableState<String>,
    messageText: MutableState<String>
) {
    Card(
        modifier = Modifier
            .fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        shape = RoundedCornerShape(12.dp),
        border = BorderStroke(1.dp, Color(0xFFE5E7EB)),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
    ) {
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(text = "✨", fontSize = 15.sp)
                Spacer(modifier = Modifier.width(6.dp))
                Text(
                    text = "3. Special Offer & AI Advisory (Gemini)",
                    color = Color(0xFF111827),
                    fontSize = 13.5.sp,
                    fontWeight = FontWeight.Bold
                )
            }

            // Edits go straight into promoOffer, which is also the text sent to generateAiOffer
            // and the field replaced by its result.
            OutlinedTextField(
                value = promoOffer.value,
                onValueChange = { promoOffer.value = it },
                modifier = Modifier.fillMaxWidth(),
                textStyle = TextStyle(fontSize = 13.sp),
                placeholder = { Text("e.g. 10% off on all seeds", fontSize = 12.sp) },
                shape = RoundedCornerShape(8.dp)
            )

            Button(
                onClick = {
                    coroutineScope.launch {
                        // The flag is set before the call, so the button is disabled and shows the
                        // waiting label while the result is pending.
                        isGeneratingAi.value = true
                        // Crop, language and offer are read once, here; changes made while the
                        // call runs are not picked up.
                        val aiResult = generateAiOffer(
                            context,
                            selectedCrop.value,
                            selectedLangCode.value,
                            promoOffer.value
                        )
                        // On null nothing is changed, so the typed offer, title and message stay
                        // as they were.
                        if (aiResult != null) {
                            promoOffer.value = aiResult
                            // For example, a selected crop of "Paddy" gives the title
                            // "Agricultural Advisory: Paddy".
                            title.value = "Agricultural Advisory: ${selectedCrop.value}"
                            // The message depends on the code: "te" or "hi" picks a fixed text,
                            // anything else picks English. Braced names such as {village} stay
                            // literal text because only $ interpolates. Only the English text
                            // appends aiResult, after a blank line.
                            messageText.value = if (selectedLangCode.value == "te") {
                                "తేది {goalDate} నాటికి పలు చోట్ల వాతావరణం చల్లగా ఉండవచ్చు. " +
                                        "కాబట్టి {product} వాడకంతో వృద్ధి బావుంటుంది. {village} లోని {farmer_name} గారికి హార్దిక శుభాలు!"
                            } else if (selectedLangCode.value == "hi") {
                                "वैड़ी {village} में मौसम के अनुसार {product} का प्रयोग लाभकारी रहेगा!"
                            } else {
                                "Latest advisory for {farmer_name} in {village}: Using {product} " +
                                        "this weekend ensures higher yields. AI Report:\n\n$aiResult"
                            }
                        }
                        // Reached after both null and non-null results, re-enabling the button.
                        isGeneratingAi.value = false
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(42.dp),
                enabled = !isGeneratingAi.value,
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF7C3AED))
            ) {
                // The label follows the same flag as enabled, so it switches back once the
                // coroutine clears it.
                if (isGeneratingAi.value) {
                    Text(
                        "Consulting AI Expert...",
                        color = Color.White,
                        fontSize = 12.5.sp,
                        fontWeight = FontWeight.Bold
                    )
                } else {
                    Text(
                        "🪄 Generate Advisory Report",
                        color = Color.White,
                        fontSize = 12.5.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
    }
}
