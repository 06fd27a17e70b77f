/*
 * Fills a lazy list with one clickable white card per filtered product, each showing the product
 * name and a Delete button. Tapping a card first records the product as the inspected one in
 * shared state, then passes its id to the click callback. The Delete button removes nothing by
 * itself. It stores the product in shared state and raises the confirmation flag, and the actual
 * removal is left to the code that reads that state.
 */
package shop.agrix.pos.presentation.ui.inventory

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class ProductsListBuilder(
    private val filteredProducts: List<ProductItemModel>,
    private val onProductClick: Function1<String, Unit>,
    private val inspectedProduct: MutableState<ProductItemModel?>,
    private val productToDelete: MutableState<ProductItemModel?>,
    private val showDeleteConfirmDialog: MutableState<Boolean>,
) : Function1<LazyListScope, Unit> {
    override fun invoke(`$this$LazyColumn`: LazyListScope) {
        `$this$LazyColumn`.items(filteredProducts) { model ->
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        // The inspected product is set before the callback runs, so the callback
                        // can already read the new value.
                        inspectedProduct.value = model
                        onProductClick(model.id)
                    },
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White),
                elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // A weight of 1 gives the name all the width the Delete button does not use,
                    // which pushes the button to the end of the row.
                    Text(model.name, modifier = Modifier.weight(1f))
                    TextButton(
                        onClick = {
                            // Remember which product to remove and ask for confirmation
                            productToDelete.value = model
                            showDeleteConfirmDialog.value = true
                        },
                    ) {
                        Text("Delete")
                    }
                }
            }
        }
    }
}
