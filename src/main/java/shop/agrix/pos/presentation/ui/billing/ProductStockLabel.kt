/*
 * Shows a product's stock as small, bold, padded text. The text and the color are each chosen by
 * the same branch order: out of stock, then low stock, then normal.
 */
package shop.agrix.pos.presentation.ui.billing

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import shop.agrix.pos.presentation.ui.inventory.ProductItemModel

/**
 * A lambda callback passed as a function parameter.
 *
 */
internal class ProductStockLabel(
    val `$prod`: ProductItemModel
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val prod = `$prod`
        // Order matters: a product flagged both out of stock and low stock gets the out-of-stock
        // label.
        val label = when {
            prod.isOutOfStock -> "🚫 Out of Stock"
            // For example, currentStock 3.7 with unit "bag" gives "3 bags left", because toInt
            // truncates and "s" is always appended, even for 1.
            prod.isLowStock   -> "\u26a0\ufe0f ${prod.currentStock.toInt()} ${prod.unit}s left"
            else              -> "${prod.currentStock.toInt()} ${prod.unit}s left"
        }
        Text(
            text = label,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
            color = when {
                // The color branches follow the label's order, so the text and the color always
                // come from the same case.
                prod.isOutOfStock -> Color(0xFFDC2626)
                prod.isLowStock   -> Color(0xFFD97706)
                else              -> Color(0xFF15803D)
            },
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
