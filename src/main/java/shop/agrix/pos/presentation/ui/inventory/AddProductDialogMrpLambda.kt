/*
 * Keeps the MRP as raw text; the confirm action parses it, using 0.0 when invalid.
 */
package shop.agrix.pos.presentation.ui.inventory

import androidx.compose.runtime.MutableState

internal class AddProductDialogMrpLambda(private val mrpText: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(p1: String) {
        mrpText.value = p1
    }
}
