package shop.agrix.pos.presentation.ui.campaigns

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Card body that shows the pairing code one character per box. It reads pairingCode.value with !!,
 * so it must only be composed while that value is non-null, or composition throws.
 */
private class PairingCodeCardContent(
    private val pairingCode: MutableState<String?>,
    private val clipboardManager: ClipboardManager,
    private val context: Context,
    private val currentPhone: MutableState<String>
) {
    @Composable
    operator fun invoke(p1: ColumnScope) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = "AUTHENTIC WHATSAPP PAIRING CODE:",
                color = Color(0xFF047857),
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.height(10.dp))
            Row(
                horizontalArrangement = Arrangement.spacedBy(5.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Each code character gets its own box; dashes are shown as separators
                pairingCode.value!!.forEach { char ->
                    if (char == '-') {
                        // A dash becomes an em dash separator instead of a box, so "ABCD-EFGH"
                        // shows eight boxes split into two groups.
                        Text(
                            text = "—",
                            color = Color(0xFF6B7280),
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold
                        )
                    } else {
                        // Each box is a fixed 36dp square. With the 5dp row spacing, eight boxes
                        // alone take 8 × 36 + 7 × 5 = 323dp before any separator.
                        Surface(
                            modifier = Modifier.size(36.dp),
                            shape = RoundedCornerShape(8.dp),
                            color = Color.White,
                            border = BorderStroke(1.5.dp, Color(0xFF059669))
                        ) {
                            Box(contentAlignment = Alignment.Center) {
                                Text(
                                    text = char.toString(),
                                    color = Color(0xFF208BB9),
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.ExtraBold
                                )
                            }
                        }
                    }
                }
            }
            Spacer(modifier = Modifier.height(12.dp))
            // SubmitPairingAction gets the state holders themselves, not their current values, so
            // it reads whatever code and phone they hold when clicked.
            Button(
                onClick = SubmitPairingAction(clipboardManager, context, pairingCode, currentPhone),
                modifier = Modifier.fillMaxWidth().height(48.dp),
                shape = RoundedCornerShape(10.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0xFF25D366)
                ),
                content = { with(CampaignScreensLambda13) { invoke() } }
            )
        }
    }
}
