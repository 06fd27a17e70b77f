/*
 * Writes each edited expiry text into the form state unchanged, with no parsing.
 */
package shop.agrix.pos.presentation.ui.operations

internal class DocumentExpiryChanged(private val newDocExpiry: androidx.compose.runtime.MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
            newDocExpiry.value = it
        }
}
