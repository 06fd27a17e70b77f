/*
 * Callable that sets the shared reconcile-with-sales flag to true, for use as a handler.
 */
package shop.agrix.pos.presentation.ui.inventory

import androidx.compose.runtime.MutableState

internal class EnableReconcileWithSales(
    private val reconcileWithSales: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        reconcileWithSales.value = true
    }
}
