/*
 * Updates the HSN code and GST rate together in one call, so both states change at the same step.
 */
package shop.agrix.pos.presentation.ui.inventory

import androidx.compose.runtime.MutableState

internal class AddProductDialogHsnLambda(
    private val hsn: MutableState<String>,
    private val gstRate: MutableState<Double>
) : Function2<String, Double, Unit> {
    override fun invoke(p1: String, p2: Double) {
        hsn.value = p1
        gstRate.value = p2
    }
}
