/*
 * Stores each received expiry string unchanged in expiryText, which the confirm action later
 * passes on.
 */
package shop.agrix.pos.presentation.ui.inventory

import androidx.compose.runtime.MutableState

internal class AddProductDialogExpiryLambda(private val expiryText: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(p1: String) {
        expiryText.value = p1
    }
}
