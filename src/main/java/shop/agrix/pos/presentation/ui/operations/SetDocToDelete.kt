/*
 * Callable that marks one document as pending deletion by storing it in the shared docToDelete
 * state.
 */
package shop.agrix.pos.presentation.ui.operations

import androidx.compose.runtime.MutableState

import shop.agrix.pos.data.local.entity.DocumentEntity

internal class SetDocToDelete(
    private val doc: DocumentEntity,
    private val docToDelete: MutableState<DocumentEntity?>
) : () -> Unit {
    override fun invoke() {
        docToDelete.value = doc
    }
}
