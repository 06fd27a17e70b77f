/*
 * Draws a small bold text label for a plan, with a text colour that depends on whether that plan
 * is selected.
 */
package shop.agrix.pos.presentation.ui.auth

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class PlanBadge(val isSelected: Boolean, val badge: String) {
  @Composable
  operator fun invoke() {
      // The text is white when isSelected is true and the fixed grey value otherwise; the padding
      // and 10 sp size are the same in both states.
      Text(text = badge, modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp), fontSize = 10.sp, color = if (isSelected) Color.White else Color(0xFF475569), fontWeight = FontWeight.Bold)
  }
}
