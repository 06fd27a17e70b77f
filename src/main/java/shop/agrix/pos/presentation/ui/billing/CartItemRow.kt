package shop.agrix.pos.presentation.ui.billing

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun CartItemRow(cartItem: CartItemUi) {
    Row(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        Text("${cartItem.productName} × ${cartItem.quantity} ${cartItem.unit}", Modifier.weight(1f))
        Text("₹${cartItem.unitPrice * cartItem.quantity}")
    }
}
