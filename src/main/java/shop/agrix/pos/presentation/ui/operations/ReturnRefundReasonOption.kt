/*
 * Draws one selectable reason row, a radio button followed by its title, with the chosen row
 * highlighted. Clicking the button writes this row's code into a selected-reason state that the
 * caller passes in. The highlight comes from isChosen, which the caller supplies, so it does not
 * come from reading that state here.
 */
package shop.agrix.pos.presentation.ui.operations

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun ReturnRefundReasonOption(
    isChosen: Boolean,
    code: String,
    title: String,
    selectedReason: MutableState<String>
) {
    Row(
        modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // remember keyed on code keeps the same click lambda across recompositions and builds a
        // new one only when code changes.
        RadioButton(
            selected = isChosen,
            // Selecting this option stores its reason code
            onClick = remember(code) {
                { selectedReason.value = code }
            },
            modifier = Modifier.size(20.dp),
            colors = RadioButtonDefaults.colors(selectedColor = Color(0xFF2563EB))
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = title,
            color = if (isChosen) {
                Color(0xFF1E40AF)
            } else {
                Color(0xFF334155)
            },
            fontSize = 12.sp,
            fontWeight = if (isChosen) {
                FontWeight.SemiBold
            } else {
                FontWeight.Normal
            }
        )
    }
}
