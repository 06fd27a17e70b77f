/*
 * Shows instructions for linking WhatsApp as a linked device by scanning a QR code. A bold heading
 * is followed by four numbered steps, each a separate Text in a padded Column, so every step
 * starts on its own line. The heading pairs Marathi with an English gloss. Steps 3 and 4 quote the
 * English WhatsApp menu names in quotes, so users can match them on screen.
 */
package shop.agrix.pos.presentation.ui.campaigns

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Composable lambda content from CampaignScreens.kt.
internal object WhatsAppLinkStepsContent {
    @Composable
    operator fun invoke() {
        // Arrangement.Top and Alignment.Start are the Column defaults, so stating them leaves the
        // layout unchanged. The 12dp padding insets all five texts together.
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "कसे जोडायचे (How to Link):",
                color = Color(0xFF374151),
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
            // Only the heading gets a 4dp gap below it. The four steps stack directly under one
            // another.
            Spacer(modifier = Modifier.height(4.dp))
            // Steps use normal weight and a colour distinct from the heading's. Each step number
            // is written into the string itself rather than generated.
            Text(
                text = "1. तुमच्या दुसऱ्या फोनवर WhatsApp उघडा",
                color = Color(0xFF4B5563),
                fontSize = 12.sp
            )
            Text(
                text = "2. वरच्या ३-डॉटवर (⋮) किंवा Settings वर टॅप करा",
                color = Color(0xFF4B5563),
                fontSize = 12.sp
            )
            Text(
                text = "3. 'Linked Devices' (लिंक केलेली उपकरणे) निवडा",
                color = Color(0xFF4B5563),
                fontSize = 12.sp
            )
            Text(
                text = "4. 'Link a Device' टॅप करून हा QR कोड स्कॅन करा",
                color = Color(0xFF4B5563),
                fontSize = 12.sp
            )
        }
    }
}
