/*
 * Draws the add-crop dialog's Add button, which runs an AddCropAction built over the same three
 * state holders.
 */
package shop.agrix.pos.presentation.ui.billing

import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color

internal class AddCropButton(
    private val newCropInput: androidx.compose.runtime.MutableState<String>,
    private val selectedCrop: androidx.compose.runtime.MutableState<String>,
    private val showAddCropDialog: androidx.compose.runtime.MutableState<Boolean>
) {
    /**
     * remember keeps one AddCropAction across recompositions; the action reads the states only
     * when clicked, so it still sees later edits.
     */
    @androidx.compose.runtime.Composable
    operator fun invoke() { val p0 = remember { AddCropAction(newCropInput, selectedCrop, showAddCropDialog) }
                        // Enabled only for non-blank input, which matches AddCropAction's trimmed
                        // check; the container colour is a fixed dark green.
                        Button(
                            onClick = p0,
                            enabled = newCropInput.value.isNotBlank(),
                            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF047857))
                        ) { Text("Add") }
    }
}
