/*
 * A reusable no-argument callback that sets the shared dialog-visibility state to false.
 */
package shop.agrix.pos.presentation.ui.customers

import androidx.compose.runtime.MutableState

// Hides the add-farmer dialog.
internal class DismissAddFarmerDialog(private val showAddFarmerDialog: MutableState<Boolean>) :
   Function0<Unit> {
   override fun invoke() {
      showAddFarmerDialog.value = false
   }
}
