/*
 * Shows the delete-confirmation message for one product, putting the product's name into a fixed
 * prompt about removing it from inventory.
 */
package shop.agrix.pos.presentation.ui.inventory

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun DeleteConfirmText(
    prod: ProductItemModel,
) {
    Text(
        "Are you sure you want to remove ${prod.name} from your Kendra inventory? Pre-seeded dummy products and unbilled catalog items can be deleted anytime.",
    )
}
