package shop.agrix.pos.presentation.ui.customers

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/** One farmer row of the directory, drawn as a farmer card. */
@Composable
internal fun LazyItemScope.FarmerListItem(
    farmer: FarmerModel,
    onSelectCustomer: (String) -> Unit,
    context: Context,
    onAddNewBillForCustomer: (String, String, String) -> Unit
) {
    FarmerCardItemContent(listOf(farmer), onSelectCustomer, context, onAddNewBillForCustomer)(this, 0)
}
