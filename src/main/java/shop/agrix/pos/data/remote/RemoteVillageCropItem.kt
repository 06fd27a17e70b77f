/*
 * Holds one crop's village figures as an immutable value compared field by field.
 */
package shop.agrix.pos.data.remote

/**
 * Omitted numbers default to zero, except yield per acre at 10.0; optional text defaults to null.
 */
data class RemoteVillageCropItem(
    val cropId: String,
    val cropName: String,
    val localName: String? = null,
    val customerCount: Int = 0,
    val acreageReported: Double = 0.0,
    val acreageEstimated: Double = 0.0,
    val totalAcreage: Double = 0.0,
    val yieldPerAcreQuintals: Double = 10.0,
    val salesRupees: Double = 0.0,
    val estimatedSupplyQuintals: Double = 0.0,
    val estimatedTons: Double = 0.0,
    val marketRatePerQuintal: Double = 0.0,
    val projectedMarketValueRupees: Double = 0.0,
    val harvestPeriod: String? = null,
    val confidenceLevel: String? = null
)
