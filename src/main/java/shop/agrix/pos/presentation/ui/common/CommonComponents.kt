/*
 * Shared screen chrome: a top bar, a pending-sync banner and a tall full-width button, all
 * stateless and driven only by their parameters. AgrixTopAppBar decides what to draw from which
 * callbacks are non-null, and takes its pieces from package-level lambdas: topBarBackIcon or
 * appLogoImage on the left, syncButtonContent and topBarProfileIcon on the right. The same
 * pendingSyncCount can feed both the bar's Sync chip, where it sets the chip's color, and
 * OfflineStatusBanner, which draws nothing unless the count is above zero. Every colour is fixed
 * in the code except the Sync chip's, which is AgrixGreen or amber depending on the count, and
 * LargeTouchButton's, which the caller may pass.
 */
package shop.agrix.pos.presentation.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CloudOff
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import shop.agrix.pos.presentation.ui.theme.AgrixGreen

/**
 * The app's top bar: a back arrow when a back callback is given (callers name it onBack or
 * onBackClick), else the logo; the Sync chip and the profile icon appear when their callbacks are
 * given.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AgrixTopAppBar(
    title: String,
    subtitle: String? = null,
    pendingSyncCount: Int = 0,
    onSyncClick: (() -> Unit)? = null,
    onProfileClick: (() -> Unit)? = null,
    onBackClick: (() -> Unit)? = null,
    onBack: (() -> Unit)? = null,
) {
    // onBackClick wins when both are passed. If neither is passed, back is null and the logo takes
    // the navigation slot, so a screen shows either an arrow or the logo, never both.
    val back = onBackClick ?: onBack
    TopAppBar(
        title = {
            Column {
                Text(title, fontSize = 17.sp, fontWeight = FontWeight.Bold)
                // The subtitle line is skipped only for null. An empty string still adds a second,
                // blank line under the title.
                if (subtitle != null) Text(subtitle, fontSize = 11.sp, color = Color(0xFF64748B))
            }
        },
        navigationIcon = {
            if (back != null) {
                // The arrow calls the chosen callback directly. The bar does no navigation of its
                // own.
                IconButton(onClick = back, content = topBarBackIcon)
            } else {
                // appLogoImage fills its parent, so this 36.dp box sets the logo's size and the
                // 10.dp start padding sets its inset.
                Box(Modifier.padding(start = 10.dp).size(36.dp)) { appLogoImage() }
            }
        },
        actions = {
            if (onSyncClick != null) {
                // The chip turns amber when anything is pending and stays AgrixGreen otherwise.
                // For example, a count of 3 gives amber and 0 gives green. Negative counts also
                // give green. Zero vertical padding and a 30.dp height keep it small enough to sit
                // in the bar.
                Button(
                    onClick = onSyncClick,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (pendingSyncCount > 0) Color(0xFFD97706) else AgrixGreen
                    ),
                    contentPadding = PaddingValues(horizontal = 10.dp, vertical = 0.dp),
                    modifier = Modifier.height(30.dp),
                    content = syncButtonContent
                )
            }
            if (onProfileClick != null) {
                // The profile icon appears only when a profile callback is given, so screens that
                // pass none get no right-hand icon.
                IconButton(onClick = onProfileClick, content = topBarProfileIcon)
            }
        }
    )
}

/** Shown while records wait to be synced to the server; Sync Now sends them. */
@Composable
fun OfflineStatusBanner(pendingSyncCount: Int, onSyncClick: () -> Unit) {
    // A count of zero or below returns before composing anything, so callers can place the banner
    // unconditionally.
    if (pendingSyncCount <= 0) return
    Surface(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 6.dp),
        shape = RoundedCornerShape(10.dp),
        color = Color(0xFFFEF3C7)
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Icon(Icons.Default.CloudOff, contentDescription = null, tint = Color(0xFFC2410C), modifier = Modifier.size(16.dp))
            // weight(1f) lets the message take the leftover width, which pushes Sync Now against
            // the right edge.
            Text(
                "$pendingSyncCount records waiting to sync",
                modifier = Modifier.weight(1f),
                fontSize = 12.sp,
                color = Color(0xFF9A3412)
            )
            TextButton(onClick = onSyncClick) { Text("Sync Now", fontWeight = FontWeight.Bold) }
        }
    }
}

/** A full-width, tall button that is easy to hit at the counter. */
@Composable
fun LargeTouchButton(
    text: String,
    onClick: () -> Unit,
    enabled: Boolean = true,
    icon: ImageVector? = null,
    color: Color = AgrixGreen,
) {
    // Only containerColor is overridden, so a disabled button falls back to Button's default
    // disabled colours rather than a faded form of the passed color.
    Button(
        onClick = onClick,
        enabled = enabled,
        modifier = Modifier.fillMaxWidth().height(56.dp),
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(containerColor = color)
    ) {
        // The icon and its 8.dp spacer are added together, so a button with no icon has text that
        // is not shifted off centre.
        if (icon != null) {
            Icon(icon, contentDescription = null)
            Spacer(Modifier.width(8.dp))
        }
        Text(text, fontSize = 16.sp, fontWeight = FontWeight.Bold)
    }
}
