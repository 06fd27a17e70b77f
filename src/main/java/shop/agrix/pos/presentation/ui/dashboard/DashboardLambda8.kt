/*
 * Row-scoped composable content that shows a chat icon, an 8 dp gap and a bold label at 12.5 sp.
 * Icon and text are both white, so they stay readable only on a darker background the caller
 * supplies.
 */
package shop.agrix.pos.presentation.ui.dashboard

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Chat
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The RowScope receiver means this can only run inside a Row-based layout. Children are placed
 * left to right in call order, so the Spacer is the only gap between icon and label. The icon's
 * contentDescription is null, so accessibility services read only the label.
 */
val DashboardLambda8: @Composable (RowScope.() -> Unit) = {
                            Icon(Icons.Default.Chat, contentDescription = null, tint = Color.White)
                            Spacer(Modifier.width(8.dp))
                            Text("Chat on WhatsApp (+91 9000000000)", color = Color.White, fontSize = 12.5.sp, fontWeight = FontWeight.Bold)
                        }
