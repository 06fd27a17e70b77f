/*
 * Holds a supplier's contact details, GSTIN, city, category and pending payable amount as plain
 * immutable values.
 */
package shop.agrix.pos.presentation.ui.inventory

data class SupplierModel(
    val id: String,
    val name: String,
    val contactPerson: String,
    val phone: String,
    val gstin: String,
    val city: String,
    val pendingPayable: Double,
    val category: String
)
