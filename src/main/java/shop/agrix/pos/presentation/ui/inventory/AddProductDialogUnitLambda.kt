/*
 * Replaces the stored unit string with each value received; onConfirm gets it unchanged, last.
 */
package shop.agrix.pos.presentation.ui.inventory

import androidx.compose.runtime.MutableState

internal class AddProductDialogUnitLambda(private val unit: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(p1: String) {
        unit.value = p1
    }
}
