/*
 * Cancels a pending delete by clearing docToDelete, the same state DeleteDocumentTask receives.
 */
package shop.agrix.pos.presentation.ui.operations

import shop.agrix.pos.data.local.entity.DocumentEntity

internal class DocumentDismissAction(private val docToDelete: androidx.compose.runtime.MutableState<DocumentEntity?>) : () -> Unit {
    override fun invoke() {
                docToDelete.value = null
            }
}
