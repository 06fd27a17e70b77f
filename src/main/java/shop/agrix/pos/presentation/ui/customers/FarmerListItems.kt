/*
 * Adds one FarmerListItem row per farmer to a LazyColumn scope, passing each row the same
 * selection callback, Context and new-bill callback.
 */
package shop.agrix.pos.presentation.ui.customers

import android.content.Context

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items

internal class FarmerListItems(
   private val filteredFarmers: List<FarmerModel>,
   private val onSelectCustomer: (String) -> Unit,
   private val context: Context,
   private val onAddNewBillForCustomer: (String, String, String) -> Unit,
) : Function1<LazyListScope, Unit> {
   override fun invoke(lazyColumn: LazyListScope) {
      // An empty list adds no rows; with no key given, items keys rows by position.
      lazyColumn.items(filteredFarmers) { farmer ->
         FarmerListItem(farmer, onSelectCustomer, context, onAddNewBillForCustomer)
      }
   }
}
