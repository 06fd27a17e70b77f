package shop.agrix.pos.presentation.ui.inventory

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import shop.agrix.pos.data.remote.ApiClient
import shop.agrix.pos.data.remote.RemoteVillageIntelligence
import kotlin.coroutines.cancellation.CancellationException

/**
 * Crop intelligence by village from GET crop-intelligence/villages, filtered by the village chips.
 */
@Composable
fun CropsScreen(onBack: () -> Unit) {
    val villages = remember { mutableStateOf<List<RemoteVillageIntelligence>>(emptyList()) }
    val selectedVillageFilter = remember { mutableStateOf("ALL") }
    val loadError = remember { mutableStateOf<String?>(null) }
    LaunchedEffect(Unit) {
        villages.value = try { ApiClient.service.getVillageIntelligence().resolvedData ?: emptyList() } catch (e: CancellationException) { throw e } catch (e: Exception) { loadError.value = "Could not load crop intelligence"; emptyList() }
    }
    val shown = villages.value.filter { selectedVillageFilter.value == "ALL" || it.villageName.equals(selectedVillageFilter.value, ignoreCase = true) }
    Column(Modifier.fillMaxSize()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = onBack) { Text("Back") }
            Text("Crop Intelligence", fontWeight = FontWeight.Bold)
        }
        loadError.value?.let { Text(it, Modifier.padding(horizontal = 12.dp)) }
        LazyRow(
            contentPadding = PaddingValues(horizontal = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            content = CropsVillageFilterRow(villages.value, selectedVillageFilter)
        )
        LazyColumn(Modifier.weight(1f), contentPadding = PaddingValues(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            items(shown) { v ->
                Card(Modifier.fillMaxWidth()) {
                    Column(Modifier.padding(12.dp)) {
                        Text("${v.villageName} • ${v.totalFarmers} farmers • ${v.totalAcreage} Ac", fontWeight = FontWeight.Bold)
                        v.activeCrops.forEach { c -> Text("${c.cropName} • ${c.customerCount} farmers • ${c.totalAcreage} Ac") }
                    }
                }
            }
        }
    }
}
