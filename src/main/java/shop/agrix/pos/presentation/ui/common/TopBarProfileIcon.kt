/*
 * Provides a 22 dp profile icon for a top bar, tinted a fixed dark green.
 */
package shop.agrix.pos.presentation.ui.common

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal val topBarProfileIcon = @Composable {
                // The tint is hard-coded rather than read from the theme, so it does not change
                // with dark mode or theme colours.
                Icon(Icons.Default.Person, "Jordan Profile", Modifier.size(22.dp),
                    tint = Color(0xFF047857))
            }
