/*
 * Carries one campaign activity entry; delay and batch size are optional, defaulting to null.
 */
package shop.agrix.pos.data.remote

data class CampaignActivityLogDto(
    val id: String,
    val timestamp: String,
    val recipientName: String,
    val phone: String,
    val status: String,
    val message: String,
    val delayAppliedSeconds: Float? = null,
    val usersInBatch: Int? = null
)
