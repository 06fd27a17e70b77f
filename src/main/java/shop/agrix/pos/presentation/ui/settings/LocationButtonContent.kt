/*
 * Draws the inside of a row-based button, switching on one shared Boolean: while it is true, a
 * small white spinner and a progress label; otherwise, a location icon and an update label.
 * Reading isLocating.value here subscribes this composable to it, so flipping the flag elsewhere
 * swaps the content on the next recomposition.
 */
package shop.agrix.pos.presentation.ui.settings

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

/** Content of the GPS button: a spinner while locating, otherwise a location icon. */
@Composable
internal fun RowScope.LocationButtonContent(
    isLocating: MutableState<Boolean>
) {
    if (
        isLocating.value
    ) {
        // The spinner is kept at icon size so it sits inline with the label instead of filling the
        // button.
        CircularProgressIndicator(
            modifier = Modifier.size(13.dp),
            color = Color.White,
            strokeWidth = 2.dp
        )
        Spacer(
            modifier = Modifier.width(4.dp)
        )
        // maxLines = 1 stops the label from wrapping onto a second line inside the button.
        Text(
            text = "Detecting...",
            fontSize = 11.sp,
            maxLines = 1
        )
    } else {
        // contentDescription is null because the adjacent text already labels the button for
        // accessibility.
        Icon(
            imageVector = Icons.Default.MyLocation,
            contentDescription = null,
            modifier = Modifier.size(14.dp)
        )
        Spacer(
            modifier = Modifier.width(4.dp)
        )
        Text(
            text = "\uD83D\uDCCD Update GPS",
            fontSize = 11.sp,
            maxLines = 1
        )
    }
}
