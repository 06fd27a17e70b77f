/*
 * Groups village-wide totals with per-crop items in one immutable value.
 */
package shop.agrix.pos.data.remote

/**
 * Totals are stored, not summed from activeCrops; omitted ones default to zero, and season to
 * KHARIF.
 */
data class RemoteVillageIntelligence(
    val villageId: String,
    val villageName: String,
    val taluka: String? = null,
    val totalFarmers: Int = 0,
    val totalAcreage: Double = 0.0,
    val totalSalesRupees: Double = 0.0,
    val totalEstimatedYieldQuintals: Double = 0.0,
    val totalEstimatedYieldTons: Double = 0.0,
    val totalProjectedMarketValueRupees: Double = 0.0,
    val activeCrops: List<RemoteVillageCropItem> = emptyList(),
    val primarySeason: String = "KHARIF",
    val updatedAt: String? = null
)
