/*
 * Holds a buyer's crop requirement: quantity in quintals, target rate per quintal, delivery
 * location, buyer name and a free-text status.
 */
package shop.agrix.pos.presentation.ui.operations

data class B2BBuyerRequirement(
    val id: String, val crop: String, val quantityQuintals: Double,
    val targetRatePerQtl: Double, val deliveryLocation: String,
    val buyerName: String, val status: String
)
