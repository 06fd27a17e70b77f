/*
 * Builds the dialog's confirm button, which turns the current form text into a FarmerModel, passes
 * it to KendraDataStore.addFarmer, then hides the dialog through the shared visibility state.
 */
package shop.agrix.pos.presentation.ui.customers

import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import shop.agrix.pos.data.KendraDataStore

// The confirm button stores the farmer from the form, then closes the dialog.
internal class FarmerDialogConfirmButton(
   private val showAddFarmerDialog: MutableState<Boolean>,
   private val name: MutableState<String>,
   private val phone: MutableState<String>,
   private val village: MutableState<String>,
   private val acres: MutableState<String>,
) {
   @Composable
   operator fun invoke() {
      // Without keys, remember keeps the first callback across recompositions.
      val dismiss = remember { DismissAddFarmerDialog(showAddFarmerDialog) }
      // The farmer is stored before dismiss runs. The id is "c-" plus the current epoch millis.
      // Acres text "2.5" becomes 2.5, while "" or "abc" becomes 0.0. Every new farmer starts at
      // Bronze with no crops, balance or points.
      Button(
         onClick = {
            KendraDataStore.addFarmer(
               FarmerModel(
                  id = "c-${System.currentTimeMillis()}",
                  name = name.value,
                  phone = phone.value,
                  village = village.value,
                  landAcres = acres.value.toDoubleOrNull() ?: 0.0,
                  primaryCrops = emptyList(),
                  outstandingBalance = 0.0,
                  loyaltyPoints = 0,
                  tier = "Bronze",
                  daysPending = 0
               )
            )
            dismiss()
         },
         colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF047857)),
      ) {
         Text("Add")
      }
   }
}
