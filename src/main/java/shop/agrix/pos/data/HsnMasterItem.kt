/*
 * Immutable value record pairing an HSN code with its description, GST rate and category; equality
 * compares all four fields.
 */
package shop.agrix.pos.data

data class HsnMasterItem(
    val hsnCode: String,
    val description: String,
    val gstRate: Double,
    val category: String
)
