/*
 * Shows the farmer directory filtered by two conditions that must both hold: the chosen village
 * and the chosen udhar-ageing bucket. It also has an add-farmer dialog. Both filters and the
 * dialog's four form fields are remembered local state, and the filtered list is rebuilt from
 * KendraDataStore.farmers on each recomposition. Chips, list rows and dialog buttons get their
 * behaviour from helper objects that receive these state holders, so the screen itself only reads
 * the state and lays it out.
 */
package shop.agrix.pos.presentation.ui.customers

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import shop.agrix.pos.data.KendraDataStore
import shop.agrix.pos.presentation.ui.common.AgrixTopAppBar

/**
 * Farmer directory with village chips and udhar-ageing filters. MAC passes the open-farmer-360
 * callback as onAddCustomer and the new-bill callback as onCustomerClick; the list pieces call them
 * onSelectCustomer and onAddNewBillForCustomer.
 */
@Composable
fun CustomersScreen(
    onBack: () -> Unit,
    onAddCustomer: (String) -> Unit,
    onCustomerClick: (String, String, String) -> Unit
) {
    // The context is not used here directly; it is passed on to FarmerListItems.
    val context = LocalContext.current
    // "ALL" means no village filter. It is also the first village chip, so the two must stay the
    // same string.
    val selectedVillage = remember { mutableStateOf("ALL") }
    val selectedAgingFilter = remember { mutableStateOf("ALL") }
    // The dialog flag and the form fields live here, not inside the dialog, so typed values
    // survive recomposition and can be handed to the form and to the confirm button.
    val showAddFarmerDialog = remember { mutableStateOf(false) }
    val name = remember { mutableStateOf("") }
    val phone = remember { mutableStateOf("") }
    val village = remember { mutableStateOf("") }
    val acres = remember { mutableStateOf("") }
    // The filter string maps to an inclusive range of daysPending. For example, 45 falls in
    // "31-60". "90+" starts at 91, so exactly 90 counts in "61-90". Any other value, including
    // "ALL", gives null, which turns the ageing filter off.
    val agingRange = when (selectedAgingFilter.value) {
        "0-30" -> 0..30
        "31-60" -> 31..60
        "61-90" -> 61..90
        "90+" -> 91..Int.MAX_VALUE
        else -> null
    }
    // A farmer is kept only if it passes both checks. With village "ALL" and no ageing range,
    // every farmer is kept.
    val filteredFarmers = KendraDataStore.farmers.filter {
        (selectedVillage.value == "ALL" || it.village == selectedVillage.value) &&
            (agingRange == null || it.daysPending in agingRange)
    }

    Column(Modifier.fillMaxSize()) {
        AgrixTopAppBar(title = "Farmer Directory", onBack = onBack)
        Row(Modifier.padding(horizontal = 12.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // A chip is selected when the filter value equals its label, so these labels must
            // match the strings in the when above.
            listOf(
                "0-30" to AgingFilter030Toggle(selectedAgingFilter),
                "31-60" to AgingFilter3160Toggle(selectedAgingFilter),
                "61-90" to AgingFilter6190Toggle(selectedAgingFilter),
                "90+" to AgingFilter90PlusToggle(selectedAgingFilter)
            ).forEach { (label, toggle) ->
                FilterChip(selected = selectedAgingFilter.value == label, onClick = toggle, label = { Text(label) })
            }
            // This only raises the flag. The dialog below appears on the next recomposition.
            IconButton(onClick = { showAddFarmerDialog.value = true }) { Icon(Icons.Default.PersonAdd, contentDescription = "Add Farmer") }
        }
        // Village chips come from the distinct villages in the store's order, with "ALL" placed
        // first.
        LazyRow(
            contentPadding = PaddingValues(horizontal = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            content = VillageRowContent(listOf("ALL") + KendraDataStore.farmers.map { it.village }.distinct(), selectedVillage)
        )
        // The lazy list gets the filtered farmers plus both callbacks, so rows are composed only
        // as they scroll into view.
        LazyColumn(
            contentPadding = PaddingValues(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            content = FarmerListItems(filteredFarmers, onAddCustomer, context, onCustomerClick)
        )
    }

    if (showAddFarmerDialog.value) {
        AlertDialog(
            onDismissRequest = DismissAddFarmerDialog(showAddFarmerDialog),
            title = { Text("Add Farmer") },
            text = { AddFarmerFormFields(name, phone, village, acres)() },
            confirmButton = { FarmerDialogConfirmButton(showAddFarmerDialog, name, phone, village, acres)() },
            dismissButton = { FarmerDialogCancelButton(showAddFarmerDialog)() }
        )
    }
}
