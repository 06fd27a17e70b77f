/*
 * Supplies the row content for an install-and-restart button: an icon, a 6 dp gap and a bold
 * label.
 */
package shop.agrix.pos.presentation.ui.common

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.InstallMobile
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * The RowScope receiver lets this lambda be passed directly as a Material button's content slot.
 * The icon has a null description because the text label already names the action.
 */
internal val installRestartButtonContent: @Composable RowScope.() -> Unit = {
          Icon(Icons.Default.InstallMobile, null)
          Spacer(Modifier.width(6.dp))
          Text("Install & Restart", fontWeight = FontWeight.Bold)
      }
