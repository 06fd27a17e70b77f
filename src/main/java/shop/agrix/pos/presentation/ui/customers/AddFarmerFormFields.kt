/*
 * Renders the four text inputs of the add-farmer form in a column spaced 10 dp apart, each reading
 * and writing one MutableState passed in by the caller. FarmerDialogConfirmButton reads the same
 * state objects when the farmer is saved, so whatever is typed here is what gets stored.
 */
package shop.agrix.pos.presentation.ui.customers

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

/**
 * Holds no state of its own; the caller owns the four states and keeps them alive across
 * recompositions.
 */
internal class AddFarmerFormFields(
   private val name: MutableState<String>,
   private val phone: MutableState<String>,
   private val village: MutableState<String>,
   private val acres: MutableState<String>,
) {
   @Composable
   operator fun invoke() {
      Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
         OutlinedTextField(
            value = name.value,
            onValueChange = { name.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Name") },
            singleLine = true,
         )
         // Phone is kept as typed text, not as a number.
         OutlinedTextField(
            value = phone.value,
            onValueChange = { phone.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Phone") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
            singleLine = true,
         )
         OutlinedTextField(
            value = village.value,
            onValueChange = { village.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Village") },
            singleLine = true,
         )
         // Acres stays raw text here; a decimal keyboard does not stop non-numeric input, which
         // the confirm button turns into 0.0.
         OutlinedTextField(
            value = acres.value,
            onValueChange = { acres.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Acres") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            singleLine = true,
         )
      }
   }
}
