package shop.agrix.pos.presentation.ui.inventory

import androidx.compose.runtime.MutableState

// Custom broker for HSN and GST rate change
internal class HsnGstSetter(
    private val hsn: MutableState<String>,
    private val gstRate: MutableState<Double>
) : Function2<String, Double, Unit> {
    /**
     * Writes both values together so the chosen code and its rate stay paired.
     */
    override fun invoke(p1: String, p2: Double) { 
        hsn.value = p1
        gstRate.value = p2 
    }
}
