/*
 * Draws the add-crop dialog's Cancel text button, which runs ClearAddCropAction to discard the
 * typed crop name and hide the dialog.
 */
package shop.agrix.pos.presentation.ui.billing

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.remember

internal class CancelAddCropButton(
    private val newCropInput: androidx.compose.runtime.MutableState<String>,
    private val showAddCropDialog: androidx.compose.runtime.MutableState<Boolean>
) {
    /**
     * The action is remembered, so one instance serves every recomposition.
     */
    @androidx.compose.runtime.Composable
    operator fun invoke() { val p0 = remember { ClearAddCropAction(newCropInput, showAddCropDialog) }
                        TextButton(onClick = p0) { Text("Cancel") }
    }
}
