/*
 * Draws the inside of a backup button as a Row-scoped extension. While the shared flag is true it
 * shows a small white spinner with a busy label; otherwise it shows a cloud-upload icon with the
 * action label. The caller owns the flag and must invoke this inside a RowScope, such as a
 * button's content lambda.
 */
package shop.agrix.pos.presentation.ui.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CloudUpload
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

internal class BackupButtonContent(
    private val isCloudBackingUp: MutableState<Boolean>
) {
    @Composable
    operator fun RowScope.invoke() {
        // Reading the state's value here makes this content recompose whenever the flag flips.
        if (isCloudBackingUp.value) {
            CircularProgressIndicator(modifier = Modifier.size(16.dp), color = Color.White, strokeWidth = 2.dp)
            Spacer(Modifier.width(6.dp))
            Text("Backing up...", color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Bold)
        } else {
            // A null contentDescription marks the icon as decorative, because the text beside it
            // carries the meaning.
            Icon(Icons.Default.CloudUpload, contentDescription = null, modifier = Modifier.size(18.dp), tint = Color.White)
            Spacer(Modifier.width(6.dp))
            Text("Backup Now", color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Bold)
        }
    }
}
