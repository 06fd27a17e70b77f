/*
 * Adds one CreditNoteCard per credit note to a lazy list, and the class is itself the
 * LazyListScope builder function.
 */
package shop.agrix.pos.presentation.ui.operations

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.snapshots.SnapshotStateList
import shop.agrix.pos.data.CreditNoteModel

internal class CreditNoteListContent(
    private val allCreditNotes: SnapshotStateList<CreditNoteModel>,
    private val context: Context,
) : (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) {
        // Because the list is snapshot state, adding or removing notes recomposes these rows.
        scope.items(allCreditNotes) { creditNote ->
            CreditNoteCard(creditNote, context)
        }
    }
}
