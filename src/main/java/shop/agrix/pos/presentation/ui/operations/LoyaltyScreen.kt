/*
 * Lists farmers from the in-memory store, sorted by loyalty points with the highest first. Each
 * farmer gets one row, with name and village on the left and tier and points on the right.
 */
package shop.agrix.pos.presentation.ui.operations

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import shop.agrix.pos.data.KendraDataStore

/**
 * Farmers by loyalty points, highest first, with their tier.
 */
@Composable
fun LoyaltyScreen(onBack: () -> Unit) {
    // The sort is stable and is redone on each recomposition, so farmers with equal points keep
    // their store order.
    val farmers = KendraDataStore.farmers.sortedByDescending { it.loyaltyPoints }
    Column(Modifier.fillMaxSize()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = onBack) { Text("Back") }
            Text("Loyalty", fontWeight = FontWeight.Bold)
        }
        LazyColumn(contentPadding = PaddingValues(12.dp)) {
            items(farmers) { farmer ->
                Row(Modifier.padding(vertical = 6.dp)) {
                    // Weight 1 lets the name take the remaining width, which pushes tier and
                    // points to the end of the row.
                    Text("${farmer.name} • ${farmer.village}", Modifier.weight(1f))
                    Text("${farmer.tier} • ${farmer.loyaltyPoints} pts", fontWeight = FontWeight.Bold)
                }
            }
        }
    }
}
