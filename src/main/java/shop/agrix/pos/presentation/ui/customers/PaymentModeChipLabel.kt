package shop.agrix.pos.presentation.ui.customers

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun PaymentModeChipLabel(mode: String) {
    Text(mode)
}
