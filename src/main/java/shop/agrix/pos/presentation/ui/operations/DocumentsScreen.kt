/*
 * Runs the document vault over the Room documents table. All documents are collected as state,
 * split into expired and expiring-soon lists by days to expiry, and handed to the lazy list
 * builder. Three dialogs sit on top, each driven by its own state: the add form while
 * showAddDialog is true, details while a document is selected, and delete confirmation while a
 * target is set. The add form's fields are held here as separate states, so the category presets,
 * expiry chips and save action can all read and change them.
 */
package shop.agrix.pos.presentation.ui.operations

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.AssistChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import shop.agrix.pos.AgrixApplication
import shop.agrix.pos.data.local.entity.DocumentEntity

/**
 * Statutory document vault over the Room documents table: expired / expiring-soon alerts, cards
 * with details, share and delete, and the add form whose saves go through SyncManager.
 */
@Composable
fun DocumentsScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val app = AgrixApplication.instance
    val documentDao = app.database.documentDao()
    val coroutineScope = rememberCoroutineScope()
    // The query flow is remembered so that recompositions keep one collection. Until Room first
    // emits, the list is empty and no alerts show.
    val dbDocuments = remember { documentDao.getAllDocuments() }.collectAsState(initial = emptyList())
    // Starts on FERTILIZER, one of the chip categories, so a chip is already highlighted when the
    // form opens.
    val newDocCategory = remember { mutableStateOf("FERTILIZER") }
    val newDocTitle = remember { mutableStateOf("") }
    val newDocNumber = remember { mutableStateOf("") }
    val newDocAuthority = remember { mutableStateOf("") }
    val newDocExpiry = remember { mutableStateOf("") }
    val showAddDialog = remember { mutableStateOf(false) }
    val selectedDocForDetails = remember { mutableStateOf<DocumentEntity?>(null) }
    val docToDelete = remember { mutableStateOf<DocumentEntity?>(null) }
    // A missing expiry becomes an empty string, which fails to parse and counts as 999 days, so
    // that document is neither expired nor expiring. An expiry of today gives 0 and counts as
    // expired.
    val expiredDocs = dbDocuments.value.filter { calculateDaysUntilExpiry(it.expiryDate ?: "") <= 0 }
    // Only 1 to 30 days left counts here, so the two lists never overlap. Tomorrow gives 1 and is
    // included, while 31 days away is in neither list.
    val expiringSoonDocs = dbDocuments.value.filter { calculateDaysUntilExpiry(it.expiryDate ?: "") in 1..30 }

    Column(Modifier.fillMaxSize()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = onBack) { Text("Back") }
            Text("Statutory Vault", Modifier.weight(1f), fontWeight = FontWeight.Bold)
            TextButton(onClick = { showAddDialog.value = true }) { Text("+ Add") }
        }
        // The list builder also gets every form state and dialog flag, so the content built there
        // can read or change them.
        LazyColumn(
            modifier = Modifier.weight(1f),
            contentPadding = PaddingValues(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            content = DocumentsLazyListContent(
                expiredDocs, expiringSoonDocs, dbDocuments, newDocCategory, newDocTitle, newDocNumber, newDocAuthority,
                newDocExpiry, showAddDialog, selectedDocForDetails, context, docToDelete
            )
        )
    }

    if (showAddDialog.value) {
        AlertDialog(
            onDismissRequest = HideAddDocumentDialog(showAddDialog),
            title = { Text("Add Document") },
            text = {
                Column(Modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                        // The chip equal to the current category is drawn in green. Tapping a chip
                        // runs the category preset, which receives the title and authority states
                        // as well as the category.
                        items(listOf("SEEDS", "FERTILIZER", "PESTICIDE", "GST", "OTHER")) { cat ->
                            val isSelected = newDocCategory.value == cat
                            Surface(
                                modifier = Modifier.clickable(onClick = DocumentCategoryPreset(cat, newDocCategory, newDocTitle, newDocAuthority)),
                                shape = RoundedCornerShape(8.dp),
                                color = if (isSelected) Color(0xFF047857) else Color(0xFFF3F4F6)
                            ) { DocumentCategoryLabel(isSelected, cat)() }
                        }
                    }
                    // Each field shows its state and writes back through its own handler, which is
                    // built around that state.
                    OutlinedTextField(newDocTitle.value, DocumentTitleChanged(newDocTitle), label = { Text("Title *") }, singleLine = true)
                    OutlinedTextField(newDocNumber.value, DocumentNumberChanged(newDocNumber), label = { Text("Document Number *") }, singleLine = true)
                    OutlinedTextField(newDocAuthority.value, DocumentAuthorityChanged(newDocAuthority), label = { Text("Issuing Authority") }, singleLine = true)
                    OutlinedTextField(newDocExpiry.value, DocumentExpiryChanged(newDocExpiry), label = { Text("Expiry (YYYY-MM-DD)") }, singleLine = true)
                    Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                        // The chips offer fixed 1, 3 and 5 year expiries through their preset
                        // handlers and edit the same state as the expiry field.
                        AssistChip(onClick = ExpiryPresetOne(newDocExpiry), label = { Text("+1 Year") })
                        AssistChip(onClick = ExpiryPresetThree(newDocExpiry), label = { Text("+3 Years") })
                        AssistChip(onClick = ExpiryPresetFive(newDocExpiry), label = { Text("+5 Years") })
                    }
                }
            },
            confirmButton = {
                TextButton(
                    onClick = AddDocumentAction(
                        coroutineScope, context, newDocTitle, newDocNumber, newDocExpiry, app.syncManager, newDocCategory, newDocAuthority, showAddDialog
                    )
                ) { Text("Save Document") }
            },
            dismissButton = { TextButton(onClick = HideAddDocumentDialog(showAddDialog)) { Text("Cancel") } }
        )
    }

    // The details dialog lasts while a document is selected. Dismissing it or pressing Close
    // clears the selection, and Share Details passes the same document to the share handler.
    selectedDocForDetails.value?.let { doc ->
        AlertDialog(
            onDismissRequest = ClearSelectedDocForDetails(selectedDocForDetails),
            title = { Text(doc.title) },
            text = { Text("Category: ${doc.category}\nReg No: ${doc.documentNumber}\nAuthority: ${doc.authority}\nValid Until: ${doc.expiryDate}\nStatus: ${doc.status}") },
            confirmButton = { TextButton(onClick = ShareDocumentDetails(context, doc)) { Text("Share Details") } },
            dismissButton = { TextButton(onClick = ClearSelectedDocForDetails(selectedDocForDetails)) { Text("Close") } }
        )
    }

    // The delete confirmation shows while a target is set. Cancel and outside taps go through the
    // dismiss handler. Remove hands the DAO, the target and the delete state to the delete
    // handler, together with the screen's coroutine scope.
    docToDelete.value?.let { target ->
        AlertDialog(
            onDismissRequest = DocumentDismissAction(docToDelete),
            title = { Text("Delete Document") },
            text = { Text("Remove '${target.title}' from the vault?") },
            confirmButton = { TextButton(onClick = DocumentDeleteAction(coroutineScope, documentDao, target, context, docToDelete)) { Text("Remove") } },
            dismissButton = { TextButton(onClick = DocumentDismissAction(docToDelete)) { Text("Cancel") } }
        )
    }
}
