/*
 * Shows an error message as small red padded text with a warning sign in front.
 */
package shop.agrix.pos.presentation.ui.operations

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun ReturnRefundErrorText(errorMessage: MutableState<String>) {
    Text(
        text = "⚠️ " + errorMessage.value,
        modifier = Modifier.padding(8.dp),
        color = Color(0xFFDC2626),
        fontSize = 12.sp
    )
}
