/*
 * Shows a small notice when no cloud backups exist for the current shop and tells the user to
 * create one first.
 */
package shop.agrix.pos.presentation.ui.settings

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import shop.agrix.pos.AgrixApplication

@Composable
fun NoCloudBackupsMessage(app: AgrixApplication) {
    // A null shop id falls back to the literal AGX-DEFAULT, so the message always names some shop.
    Text(text = ("No cloud backups found for Shop ID: " + (app.securityManager.shopId ?: "AGX-DEFAULT") + ".\nPlease tap 'Cloud Backup' first to create a backup snapshot."), modifier = Modifier.padding(12.dp), color = Color(0xFF92400E), fontSize = 12.sp)
}
