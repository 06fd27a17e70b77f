/*
 * Campaign quota over 72 hours; defaults mean none used, five remaining.
 */
package shop.agrix.pos.data.remote

data class CampaignQuotaData(
    val campaignsUsed72h: Int = 0,
    val maxCampaigns72h: Int = 5,
    val remainingCampaigns: Int = 5,
    val canLaunch: Boolean = true
)
