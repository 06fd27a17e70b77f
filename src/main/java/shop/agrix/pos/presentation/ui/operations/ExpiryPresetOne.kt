/*
 * Replaces the expiry field with formatFutureDate(1)'s text, from which AddDocumentAction later
 * derives the remaining days.
 */
package shop.agrix.pos.presentation.ui.operations

internal class ExpiryPresetOne(private val newDocExpiry: androidx.compose.runtime.MutableState<String>) : () -> Unit {
    override fun invoke() {
                                newDocExpiry.value = formatFutureDate(1)
                            }
}
