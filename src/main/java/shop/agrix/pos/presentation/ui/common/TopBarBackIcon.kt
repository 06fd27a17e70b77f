/*
 * Provides a back-arrow icon for a top bar's navigation slot.
 */
package shop.agrix.pos.presentation.ui.common

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal val topBarBackIcon = @Composable {
                // The auto-mirrored arrow flips direction in right-to-left layouts.
                Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back")
            }
