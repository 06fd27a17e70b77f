/*
 * Provides the pieces of the document vault list: coloured headers for the expired, soon-to-expire
 * and all-valid states, a label for the add button, and the per-document card. Lists and selection
 * state come from the caller. The card's click handlers only write the caller's details and delete
 * states, so any dialog depends on whoever reads those states.
 */
package shop.agrix.pos.presentation.ui.operations

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import shop.agrix.pos.data.local.entity.DocumentEntity

/**
 * Alert header naming the documents whose expiry has passed.
 */
@Composable
internal fun ExpiredDocsSection(expiredDocs: List<DocumentEntity>) {
    Column(Modifier.padding(8.dp)) {
        Text("⛔ Expired (${expiredDocs.size})", color = Color(0xFFB91C1C), fontWeight = FontWeight.Bold)
        // One line per document with its title and raw expiry text, in the order the caller
        // passed.
        expiredDocs.forEach { Text("${it.title} • ${it.expiryDate}") }
    }
}

/**
 * Alert header naming the documents that expire within 30 days.
 */
@Composable
internal fun ExpiringSoonDocsSection(expiringSoonDocs: List<DocumentEntity>) {
    Column(Modifier.padding(8.dp)) {
        Text("⚠️ Expiring Soon (${expiringSoonDocs.size})", color = Color(0xFFB45309), fontWeight = FontWeight.Bold)
        expiringSoonDocs.forEach { Text("${it.title} • ${it.expiryDate}") }
    }
}

/**
 * Header shown when every stored document is still valid.
 */
@Composable
internal fun DocumentsCardContent(dbDocuments: State<List<DocumentEntity>>) {
    // Counts every document in the state, not only the valid ones, so the caller must decide when
    // this header applies.
    Text("✅ ${dbDocuments.value.size} documents valid", Modifier.padding(12.dp), color = Color(0xFF166534), fontWeight = FontWeight.Bold)
}

/**
 * The RowScope receiver means it can only be placed inside row content, such as a button's.
 */
@Composable
internal fun RowScope.AddDocumentButtonLabel() {
    Text("Add Document")
}

/**
 * One document card: category, title, number, authority, expiry, days left and sync state, with
 * details, share and delete.
 */
@Composable
internal fun DocumentCardContent(
    doc: DocumentEntity,
    selectedDocForDetails: MutableState<DocumentEntity?>,
    context: Context,
    docToDelete: MutableState<DocumentEntity?>
) {
    Column(Modifier.padding(12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            DocumentCategoryLabel(doc)
            // These helpers return composable content, which is invoked here at once inside the
            // header row.
            DocumentDaysLeftText(doc)()
            DocumentSyncStatusText(doc)()
        }
        Text(doc.title, fontWeight = FontWeight.Bold)
        Text("${doc.documentNumber} • ${doc.authority} • ${doc.expiryDate}")
        Row {
            // Each handler is built from the document and the state it writes. Details and Delete
            // only set caller state, so no dialog opens from this card by itself.
            TextButton(onClick = SelectDocumentForDetails(doc, selectedDocForDetails)) { Text("Details") }
            TextButton(onClick = ShareDocument(context, doc)) { Text("Share") }
            TextButton(onClick = SetDocToDelete(doc, docToDelete)) { Text("Delete") }
        }
    }
}
