package shop.agrix.pos.presentation.ui.billing

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import shop.agrix.pos.data.KendraDataStore
import shop.agrix.pos.presentation.ui.common.AgrixTopAppBar
import shop.agrix.pos.presentation.ui.inventory.ProductItemModel

/**
 * Searches the catalogue by name, brand or category; a picked product goes into the bill being
 * built and the screen hands back to it.
 */
@Composable
fun ProductSearchScreen(onBack: () -> Unit, onProductSelected: (ProductItemModel) -> Unit) {
    val searchQuery = remember { mutableStateOf("") }
    val q = searchQuery.value.trim()
    Column(Modifier.fillMaxSize()) {
        AgrixTopAppBar(title = "Product Search", onBack = onBack)
        OutlinedTextField(
            value = searchQuery.value,
            onValueChange = { searchQuery.value = it },
            modifier = Modifier.fillMaxWidth().padding(12.dp),
            leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
            placeholder = { Text("Search products") },
            singleLine = true
        )
        Column(Modifier.verticalScroll(rememberScrollState())) {
            KendraDataStore.products
                .filter { q.isEmpty() || listOf(it.name, it.brand, it.category).any { s -> s.contains(q, ignoreCase = true) } }
                .forEach { prod -> CatalogueProductRow(prod, NewBillDraft.cartItems) { onProductSelected(prod) } }
        }
    }
}
