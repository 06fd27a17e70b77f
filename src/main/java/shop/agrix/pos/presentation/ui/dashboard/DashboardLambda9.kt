/*
 * Row-scoped composable content that shows a phone icon, an 8 dp gap and a bold label at 12.5 sp.
 * The icon tint and the text color use the same ARGB value, so changing one color means changing
 * both to keep them matched.
 */
package shop.agrix.pos.presentation.ui.dashboard

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The RowScope receiver requires a Row-based parent, and children are placed in call order. The
 * null contentDescription leaves the icon silent to accessibility services, so the label text
 * carries the meaning.
 */
val DashboardLambda9: @Composable (RowScope.() -> Unit) = {
                            Icon(Icons.Default.Phone, contentDescription = null, tint = Color(0xFF059669))
                            Spacer(Modifier.width(8.dp))
                            Text("Call Helpline (91 9000000000)", color = Color(0xFF059669), fontSize = 12.5.sp, fontWeight = FontWeight.Bold)
                        }
