/*
 * Draws a padded column inside the caller's ColumnScope, with a heading, an explanatory line and a
 * row of two buttons of equal width. The first button runs ActivationWhatsAppAction, which reads
 * the shop id and name from SecurityManager and opens a chat link. The second runs
 * ActivationDialAction, which opens the dialer. Both actions get the same Context and use it to
 * start an activity, so they can only work when that Context can launch activities.
 */
package shop.agrix.pos.presentation.ui.operations

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import shop.agrix.pos.data.local.security.SecurityManager

// Card body on the plan screen offering WhatsApp and phone contact for activation codes.
@Composable
internal fun ColumnScope.ActivationDeskContent(
    securityManager: SecurityManager,
    context: Context,
) {
    Column(
        modifier = Modifier
            .padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(
            text = "Official Renewal & Activation Desk",
            color = Color(0xFF166534),
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
        )
        Text(
            text = "Official vouchers and activation keys are issued directly via FarmLink support desk and regional dealers. Connect instantly to receive your activation key.",
            color = Color(0xFF14532D),
            fontSize = 11.5.sp,
        )
        // Each button uses weight(1f) from this RowScope, so the two split the width left after
        // the 8 dp gap equally; both share a 42 dp height.
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // A new action object is built on each recomposition, but it reads the shop id and
            // name only when tapped, so the message always uses the values current at that moment.
            Button(
                onClick = ActivationWhatsAppAction(securityManager, context),
                modifier = Modifier
                    .weight(1f)
                    .height(42.dp),
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0xFF16A34A),
                ),
            ) {
                Text(text = "WhatsApp")
            }
            // The dial action takes only the Context, because the number it dials is fixed in its
            // own code.
            OutlinedButton(
                onClick = ActivationDialAction(context),
                modifier = Modifier
                    .weight(1f)
                    .height(42.dp),
                shape = RoundedCornerShape(8.dp),
            ) {
                Text(text = "Call")
            }
        }
    }
}
