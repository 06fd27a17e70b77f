/*
 * Composable text with no parameters that shows the support heading in bold at 17 sp.
 */
package shop.agrix.pos.presentation.ui.dashboard

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

val DashboardLambda7: @Composable () -> Unit = {
                    Text("AgriX Live Kendra Support", fontSize = 17.sp, fontWeight = FontWeight.Bold)
                }
