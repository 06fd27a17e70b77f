package shop.agrix.pos.presentation.ui.inventory

import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Date entry as plain text (ISO yyyy-MM-dd, the form the expiry helpers read and write).
 */
@Composable
internal fun InventoryDatePickerField(label: String, value: String, onValueChange: (String) -> Unit, modifier: Modifier = Modifier) {
    OutlinedTextField(value = value, onValueChange = onValueChange, modifier = modifier, label = { Text(label) }, singleLine = true)
}
