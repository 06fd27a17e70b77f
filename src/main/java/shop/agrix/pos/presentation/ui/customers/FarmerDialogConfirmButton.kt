package shop.agrix.pos.presentation.ui.customers

import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color

// The confirm button only closes the dialog.
internal class FarmerDialogConfirmButton(private val showAddFarmerDialog: MutableState<Boolean>) {
   @Composable
   operator fun invoke() {
      Button(
         onClick = remember { DismissAddFarmerDialog(showAddFarmerDialog) },
         colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF047857)),
      ) {
         Text("Add")
      }
   }
}
