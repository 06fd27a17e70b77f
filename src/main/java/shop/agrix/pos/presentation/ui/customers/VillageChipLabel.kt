package shop.agrix.pos.presentation.ui.customers

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal fun VillageChipLabel(village: String): @Composable () -> Unit = { Text(village) }
