/*
 * Holds one campaign's summary: recipient, delivered, read and reply counts, with date and status
 * kept as strings.
 */
package shop.agrix.pos.presentation.ui.campaigns

data class CampaignModel(
    val id: String,
    val title: String,
    val targetSegment: String,
    val sentDate: String,
    val totalRecipients: Int,
    val deliveredCount: Int,
    val readCount: Int,
    val replyCount: Int,
    val status: String
)
