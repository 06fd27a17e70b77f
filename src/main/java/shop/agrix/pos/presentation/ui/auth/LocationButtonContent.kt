/*
 * Draws the inner content of a location-detect button, switching between a small white spinner
 * with a detecting label and a location icon with the auto-detect label. Both branches keep the
 * same 4.dp gap and 11.sp text, so the button's layout barely shifts when it switches. The choice
 * comes from the shared locating flag, so whoever flips that flag changes what the button shows.
 */
package shop.agrix.pos.presentation.ui.auth

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Suppress("FunctionName")
internal class LocationButtonContent(private val isLocating: MutableState<Boolean>) {
    @Composable
    operator fun invoke(button: RowScope) {
        // Reading isLocating.value during composition subscribes this content to the flag, so
        // setting it true or false recomposes it into the other branch.
        if (isLocating.value) {
            CircularProgressIndicator(
                modifier = Modifier.size(13.dp),
                color = Color.White,
                strokeWidth = 2.dp,
            )
            Spacer(modifier = Modifier.width(4.dp))
            Text("Detecting...", fontSize = 11.sp)
        } else {
            Icon(
                imageVector = Icons.Default.MyLocation,
                contentDescription = null,
                modifier = Modifier.size(14.dp),
            )
            Spacer(modifier = Modifier.width(4.dp))
            Text("📍 Auto-Detect GPS", fontSize = 11.sp)
        }
    }
}
