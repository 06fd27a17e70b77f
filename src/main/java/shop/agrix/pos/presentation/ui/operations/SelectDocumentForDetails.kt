/*
 * Callable that opens the details view for one document by storing it in the shared
 * selected-document state.
 */
package shop.agrix.pos.presentation.ui.operations

import androidx.compose.runtime.MutableState

import shop.agrix.pos.data.local.entity.DocumentEntity

internal class SelectDocumentForDetails(
    private val doc: DocumentEntity,
    private val selectedDocForDetails: MutableState<DocumentEntity?>
) : () -> Unit {
    override fun invoke() {
        selectedDocForDetails.value = doc
    }
}
