package shop.agrix.pos.presentation.ui.operations

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import shop.agrix.pos.data.local.dao.DocumentDao
import shop.agrix.pos.data.local.entity.DocumentEntity

/**
 * Removes the document from Room and clears the pending delete.
 */
internal fun DeleteDocumentTask(
    documentDao: DocumentDao,
    target: DocumentEntity,
    context: Context,
    docToDelete: MutableState<DocumentEntity?>
): suspend CoroutineScope.() -> Unit = {
    documentDao.deleteDocument(target.id)
    docToDelete.value = null
    Toast.makeText(context, "'${target.title}' removed from Doc Vault", Toast.LENGTH_SHORT).show()
}
