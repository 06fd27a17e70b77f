/*
 * Copies each edited authority text directly into the form state that AddDocumentAction reads.
 */
package shop.agrix.pos.presentation.ui.operations

internal class DocumentAuthorityChanged(private val newDocAuthority: androidx.compose.runtime.MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
            newDocAuthority.value = it
        }
}
