/*
 * Groups one crop's seasonal demand figures, with counts and acreage numeric and the rest as text.
 */
package shop.agrix.pos.presentation.ui.inventory

data class CropDemandModel(
    val cropName: String,
    val marathiName: String,
    val season: String,
    val farmerCount: Int,
    val totalAcres: Double,
    val topVillage: String,
    val inputDemand: String,
    val confidence: String
)
