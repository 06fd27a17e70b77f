/*
 * Delay and batch-size bounds for dispatch, each nullable, with pacing on by default.
 */
package shop.agrix.pos.data.remote

data class DispatchCampaignRequest(
    val minDelaySeconds: Int? = 5,
    val maxDelaySeconds: Int? = 10,
    val minBatchUsers: Int? = 1,
    val maxBatchUsers: Int? = 3,
    val pacingEnabled: Boolean = true
)
