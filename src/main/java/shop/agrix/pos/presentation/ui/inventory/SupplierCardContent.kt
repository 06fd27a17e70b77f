/*
 * Renders one supplier's card body as a padded column of three lines: the bold name, the category
 * text, and the pending payable amount after a rupee sign in the number's default text form, so
 * 0.0 shows as ₹0.0.
 */
package shop.agrix.pos.presentation.ui.inventory

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * One supplier's card body: name, categories and what is payable to it.
 */
@Composable
internal fun SupplierCardContent(supplier: SupplierModel, onSelectSupplier: (String) -> Unit, context: Context) {
    Column(Modifier.padding(16.dp)) {
        Text(supplier.name, fontWeight = FontWeight.Bold)
        Text(supplier.category)
        Text("Payable: ₹${supplier.pendingPayable}")
    }
}
