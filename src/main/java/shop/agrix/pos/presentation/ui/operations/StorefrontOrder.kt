/*
 * Immutable record of one order: customer name, phone, item summary, numeric total and status.
 */
package shop.agrix.pos.presentation.ui.operations

data class StorefrontOrder(
    val id: String,
    val farmerName: String,
    val phone: String,
    val itemsSummary: String,
    val totalAmount: Double,
    val orderTime: String,
    val status: String,
)
