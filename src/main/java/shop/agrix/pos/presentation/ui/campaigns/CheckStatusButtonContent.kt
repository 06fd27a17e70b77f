package shop.agrix.pos.presentation.ui.campaigns

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Button row content. While isVerifying is true, a white spinner sized like the 16dp icon replaces
 * both the icon and the label.
 */
private class CheckStatusButtonContent(private val isVerifying: MutableState<Boolean>) {
    @Composable
    operator fun invoke(p1: RowScope) {
        // The flag is read during composition, so flipping it recomposes this content.
        if (isVerifying.value) {
            CircularProgressIndicator(
                modifier = Modifier.size(16.dp),
                color = Color.White,
                strokeWidth = 2.dp
            )
        } else {
            // contentDescription is null because the "Check Status" text beside it already labels
            // the button.
            Icon(
                imageVector = Icons.Default.Check,
                contentDescription = null,
                modifier = Modifier.size(16.dp)
            )
            Spacer(modifier = Modifier.width(4.dp))
            Text(
                text = "Check Status",
                fontSize = 12.sp
            )
        }
    }
}
