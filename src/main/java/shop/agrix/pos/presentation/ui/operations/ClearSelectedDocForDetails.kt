/*
 * Callable that closes the document details view by setting the shared selected-document state
 * back to null.
 */
package shop.agrix.pos.presentation.ui.operations

import androidx.compose.runtime.MutableState

import shop.agrix.pos.data.local.entity.DocumentEntity

internal class ClearSelectedDocForDetails(
    private val selectedDocForDetails: MutableState<DocumentEntity?>
) : () -> Unit {
    override fun invoke() {
        selectedDocForDetails.value = null
    }
}
