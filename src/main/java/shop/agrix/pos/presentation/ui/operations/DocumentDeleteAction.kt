/*
 * Starts deletion of one chosen document on the given coroutine scope.
 */
package shop.agrix.pos.presentation.ui.operations

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import shop.agrix.pos.data.local.entity.DocumentEntity

internal class DocumentDeleteAction(private val coroutineScope: CoroutineScope,
    private val documentDao: shop.agrix.pos.data.local.dao.DocumentDao,
    private val target: DocumentEntity,
    private val context: android.content.Context,
    private val docToDelete: androidx.compose.runtime.MutableState<DocumentEntity?>) : () -> Unit {
    override fun invoke() {
                        // DeleteDocumentTask is passed as the launch block with the DAO, target,
                        // context and pending-delete state. invoke returns at once without waiting
                        // for it.
                        coroutineScope.launch(block = DeleteDocumentTask(documentDao, target, context, docToDelete))
                    }
}
