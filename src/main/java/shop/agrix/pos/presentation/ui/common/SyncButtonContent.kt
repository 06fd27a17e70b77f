/*
 * Supplies compact row content for a sync button: a 13 dp sync icon, a 4 dp gap and a bold 11 sp
 * label.
 */
package shop.agrix.pos.presentation.ui.common

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Sync
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Icon and text are both fixed to white, so they are only legible on a dark or coloured button
 * container. The null icon description leaves the Sync text as the only label read aloud.
 */
internal val syncButtonContent: @Composable RowScope.() -> Unit = {
                        Icon(Icons.Default.Sync, null, Modifier.size(13.dp), tint = Color.White)
                        Spacer(Modifier.width(4.dp))
                        Text("Sync", color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                    }
