/*
 * Cancel button for the add-farmer dialog; clicking it only closes the dialog and leaves the form
 * fields as they are.
 */
package shop.agrix.pos.presentation.ui.customers

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class FarmerDialogCancelButton(private val showAddFarmerDialog: MutableState<Boolean>) {
   @Composable
   operator fun invoke() {
      TextButton(
         onClick = remember { DismissAddFarmerDialog(showAddFarmerDialog) },
      ) {
         Text("Cancel")
      }
   }
}
