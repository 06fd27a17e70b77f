/*
 * Immutable campaign record with delivery channel, language, status and send counters.
 */
package shop.agrix.pos.data.remote

/**
 * Only id, title and status have no default, so any other field may be omitted when constructing.
 */
data class RemoteCampaignDto(
    val id: String,
    val title: String,
    val cropName: String? = null,
    val channel: String = "WHATSAPP",
    val messageTemplate: String? = null,
    val targetLanguage: String = "mr",
    val status: String,
    val totalAudience: Int = 0,
    val sentCount: Int = 0,
    val failedCount: Int = 0,
    val createdAt: String = ""
)
