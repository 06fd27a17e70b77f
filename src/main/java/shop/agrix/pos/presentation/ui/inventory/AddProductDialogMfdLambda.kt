/*
 * Stores the manufacturing-date string as typed; the expiry offset and confirm actions both read
 * it.
 */
package shop.agrix.pos.presentation.ui.inventory

import androidx.compose.runtime.MutableState

internal class AddProductDialogMfdLambda(private val mfdText: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(p1: String) {
        mfdText.value = p1
    }
}
