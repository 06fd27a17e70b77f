package shop.agrix.pos.presentation.ui.inventory

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import shop.agrix.pos.data.KendraDataStore

/**
 * HSN code field with the HSN master list under its arrow; picking a row sets code and GST rate.
 */
@Composable
internal fun HsnMasterDropdown(hsn: MutableState<String>, onHsnChange: (String, Double) -> Unit) {
    val isDropdownOpen = remember { mutableStateOf(false) }
    OutlinedTextField(
        value = hsn.value,
        onValueChange = { hsn.value = it },
        modifier = Modifier.fillMaxWidth(),
        label = { Text("HSN Code") },
        singleLine = true,
        trailingIcon = { IconButton(onClick = DropdownToggle(isDropdownOpen)) { DropdownArrowIcon(isDropdownOpen)() } }
    )
    if (isDropdownOpen.value) {
        KendraDataStore.hsnMasterList.forEach { item ->
            Row(
                modifier = Modifier.fillMaxWidth().clickable(onClick = HsnItemSelect(item, onHsnChange, hsn, isDropdownOpen)).padding(vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                HsnLabelText(item)()
                Text(item.description, modifier = Modifier.weight(1f), fontSize = 11.sp, maxLines = 1)
                GstLabelText(item)()
            }
        }
    }
}
