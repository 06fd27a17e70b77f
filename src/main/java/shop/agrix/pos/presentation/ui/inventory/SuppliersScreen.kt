/*
 * Builds the supplier list by grouping the in-memory products by brand, with one entry per brand,
 * and shows the stock lines of the tapped brand below the list. The grouping and the models are
 * rebuilt on every recomposition. The only kept state is the selected key, which the item callback
 * writes and the bottom text looks up in the same grouping.
 */
package shop.agrix.pos.presentation.ui.inventory

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import shop.agrix.pos.data.KendraDataStore

/**
 * Suppliers as the brands of the stocked products; selecting one lists what it supplies.
 */
@Composable
fun SuppliersScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val selectedSupplier = remember { mutableStateOf<String?>(null) }
    // Blank brands fall under "AgriX", so products with no brand still get a named supplier entry.
    val byBrand = KendraDataStore.products.groupBy { it.brand.ifBlank { "AgriX" } }
    // The brand fills both of the first two fields. The last field lists each category once,
    // joined with commas: "Seeds, Seeds, Urea" becomes "Seeds, Urea".
    val suppliers = byBrand.map { (brand, items) ->
        SupplierModel(brand, brand, "", "", "", "", 0.0, items.map { it.category }.distinct().joinToString())
    }
    Column(Modifier.fillMaxSize()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = onBack) { Text("Back") }
            Text("Suppliers", fontWeight = FontWeight.Bold)
        }
        LazyColumn(
            modifier = Modifier.weight(1f),
            contentPadding = PaddingValues(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            content = SupplierItems(suppliers, { selectedSupplier.value = it }, context)
        )
        // Nothing shows while the key is null or matches no group. Otherwise each product of that
        // brand gets one line with its name, stock and unit.
        byBrand[selectedSupplier.value]?.let { items ->
            Text(items.joinToString("\n") { "${it.name} • ${it.currentStock} ${it.unit}" }, Modifier.padding(12.dp))
        }
    }
}
