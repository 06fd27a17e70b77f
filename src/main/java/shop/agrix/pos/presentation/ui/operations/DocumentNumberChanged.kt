/*
 * Stores each edited document number as typed; trimming happens only when AddDocumentAction saves.
 */
package shop.agrix.pos.presentation.ui.operations

internal class DocumentNumberChanged(private val newDocNumber: androidx.compose.runtime.MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
            newDocNumber.value = it
        }
}
