/*
 * Emits one clickable white card per supplier into a lazy list. Because the class is itself a
 * function of LazyListScope, an instance can be passed where list content is expected. Tapping a
 * card sends that supplier's id to the selection callback.
 */
package shop.agrix.pos.presentation.ui.inventory

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class SupplierItems(
    private val suppliers: List<SupplierModel>,
    private val onSelectSupplier: (String) -> Unit,
    private val context: Context
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // With no key argument, each card is identified by its position in suppliers.
        lazyColumn.items(suppliers) { supplier ->
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onSelectSupplier(supplier.id) },
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White),
                elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
            ) {
                // The same callback reaches the inner content, so it can also trigger selection.
                SupplierCardContent(supplier, onSelectSupplier, context)
            }
        }
    }
}
