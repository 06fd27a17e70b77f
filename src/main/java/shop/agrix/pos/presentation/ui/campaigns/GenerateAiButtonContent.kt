/*
 * Draws the inner row of the AI-generate button, switching between a busy spinner with a progress
 * label and an idle icon with an action label. The choice depends only on the shared boolean
 * state, so whoever flips that flag controls which branch shows.
 */
package shop.agrix.pos.presentation.ui.campaigns

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Button content: a spinner while the AI message is being generated, otherwise the AI icon and label.
internal class GenerateAiButtonContent(
    private val isGeneratingAiState: MutableState<Boolean>,
) {
    /**
     * The RowScope receiver lets this be used as the button's content, so both children sit side
     * by side.
     */
    @Composable
    operator fun invoke(rowScope: RowScope): Unit {
      // Reading the value during composition subscribes to it, so a change of the flag recomposes
      // and swaps the branch.
      if (isGeneratingAiState.value) {
          // Kept small at 18dp with a 2dp stroke so it fits beside the 13sp label.
          CircularProgressIndicator(
              modifier = Modifier.size(18.dp),
              color = Color.White,
              strokeWidth = 2.dp
          )
          Spacer(modifier = Modifier.width(8.dp))
          Text(
              text = "Gemini AI Generating Advisory...",
              fontSize = 13.sp,
              fontWeight = FontWeight.Bold
          )
        } else {
          // A null contentDescription marks the icon as decorative, leaving the label text to
          // carry the meaning for accessibility.
          Icon(
              imageVector = Icons.Default.AutoAwesome,
              contentDescription = null,
              modifier = Modifier.size(16.dp),
              tint = Color(0xFFFDE047)
          )
          // The same 8dp gap is used in both branches, so the label keeps its offset when the
          // state flips.
          Spacer(modifier = Modifier.width(8.dp))
          Text(
              text = "Generate with AI ✨ (Gemini)",
              fontSize = 13.sp,
              fontWeight = FontWeight.Bold
          )
        }
    }
}
