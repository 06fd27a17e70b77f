/*
 * Fills a lazy list for the documents screen: at most one summary header, then either an
 * empty-state item or one card per stored document. It is a callable that takes the LazyListScope,
 * so a LazyColumn can pass it straight in as its content. All lists and state holders come from
 * the caller. The form fields, add dialog, selection and pending-deletion holders are only handed
 * on to the child items.
 */
package shop.agrix.pos.presentation.ui.operations

import android.content.Context

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import shop.agrix.pos.data.local.entity.DocumentEntity

internal class DocumentsLazyListContent(
    private val expiredDocs: List<DocumentEntity>,
    private val expiringSoonDocs: List<DocumentEntity>,
    private val dbDocuments: State<List<DocumentEntity>>,
    private val newDocCategory: MutableState<String>,
    private val newDocTitle: MutableState<String>,
    private val newDocNumber: MutableState<String>,
    private val newDocAuthority: MutableState<String>,
    private val newDocExpiry: MutableState<String>,
    private val showAddDialog: MutableState<Boolean>,
    private val selectedDocForDetails: MutableState<DocumentEntity?>,
    private val context: Context,
    private val docToDelete: MutableState<DocumentEntity?>
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // Only one header section is shown: expired first, then expiring soon, then all documents
        if (expiredDocs.isNotEmpty()) {
            scope.item {
                ExpiredDocsSection(expiredDocs = expiredDocs)
            }
        } else if (expiringSoonDocs.isNotEmpty()) {
            scope.item {
                ExpiringSoonDocsSection(expiringSoonDocs = expiringSoonDocs)
            }
        } else if (dbDocuments.value.isNotEmpty()) {
            scope.item {
                DocumentsCardItem(dbDocuments = dbDocuments)
            }
        }

        // The same dbDocuments value also picks the body. An empty list gets the empty-state item,
        // which receives the new-document form holders, and a non-empty list gets one card per
        // document.
        if (dbDocuments.value.isEmpty()) {
            scope.item {
                EmptyDocumentsItem(
                    newDocCategory = newDocCategory,
                    newDocTitle = newDocTitle,
                    newDocNumber = newDocNumber,
                    newDocAuthority = newDocAuthority,
                    newDocExpiry = newDocExpiry,
                    showAddDialog = showAddDialog
                )
            }
        } else {
            // Registered Documents
            val docs = dbDocuments.value
            // Items are keyed by doc.id so each card keeps its item state when documents are
            // added, removed or reordered. Ids must be unique within the list, because Compose
            // rejects duplicate keys.
            scope.items(
                items = docs,
                key = { doc -> doc.id },
                contentType = NoContentType
            ) { doc ->
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    colors = CardDefaults.cardColors(containerColor = Color.White),
                    shape = RoundedCornerShape(12.dp),
                    elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
                ) {
                    // Every card receives the same selection and deletion holders along with the
                    // Context, so all cards report into the same two state slots.
                    DocumentCardContent(
                        doc = doc,
                        selectedDocForDetails = selectedDocForDetails,
                        context = context,
                        docToDelete = docToDelete
                    )
                }
            }
        }
    }
}
