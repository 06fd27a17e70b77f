/*
 * Saves a new document from the add-document dialog, using form values kept in shared Compose
 * MutableState objects that the field-change and preset callbacks also write. Validation and the
 * expiry-day count run synchronously in invoke. Building the DocumentEntity, handing it to
 * SyncManager, closing the dialog and clearing fields all run inside a coroutine on the given
 * scope.
 */
package shop.agrix.pos.presentation.ui.operations

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import shop.agrix.pos.data.local.entity.DocumentEntity
import shop.agrix.pos.data.sync.SyncManager

internal class AddDocumentAction(private val coroutineScope: CoroutineScope,
    private val context: android.content.Context,
    private val newDocTitle: androidx.compose.runtime.MutableState<String>,
    private val newDocNumber: androidx.compose.runtime.MutableState<String>,
    private val newDocExpiry: androidx.compose.runtime.MutableState<String>,
    private val syncManager: SyncManager,
    private val newDocCategory: androidx.compose.runtime.MutableState<String>,
    private val newDocAuthority: androidx.compose.runtime.MutableState<String>,
    private val showAddDialog: androidx.compose.runtime.MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
                        // Title and document number are the only required fields. A blank or
                        // whitespace-only value shows a toast and returns before any coroutine
                        // starts, so the dialog stays open.
                        if (newDocTitle.value.isBlank() || newDocNumber.value.isBlank()) {
                            android.widget.Toast.makeText(context, "Please fill in title and document number", android.widget.Toast.LENGTH_SHORT).show()
                            return
                        }
                        // Days are computed from the raw expiry text, not from the "Perpetual"
                        // default used below. Any result of 0 or less marks the document EXPIRED.
                        val days = calculateDaysUntilExpiry(newDocExpiry.value)
                        coroutineScope.launch {
                            // The id is "doc-" plus the current epoch milliseconds. Blank
                            // authority and expiry get fixed default texts, and category is stored
                            // untrimmed.
                            val doc = DocumentEntity(
                                id = "doc-${System.currentTimeMillis()}",
                                title = newDocTitle.value.trim(),
                                category = newDocCategory.value,
                                documentNumber = newDocNumber.value.trim(),
                                authority = newDocAuthority.value.ifBlank { "Competent Authority" }.trim(),
                                expiryDate = newDocExpiry.value.ifBlank { "Perpetual" }.trim(),
                                daysUntilExpiry = days,
                                status = if (days <= 0) "EXPIRED" else "ACTIVE"
                            )
                            syncManager.enqueueDocument(doc)
                            android.widget.Toast.makeText(context, "✅ '${doc.title}' saved to Doc Vault!", android.widget.Toast.LENGTH_SHORT).show()
                            // The dialog closes and title, number and expiry are cleared only
                            // after enqueueing. Category and authority keep their last values for
                            // the next entry.
                            showAddDialog.value = false
                            newDocTitle.value = ""
                            newDocNumber.value = ""
                            newDocExpiry.value = ""
                        }
                    }
}
