/*
 * Holds one campaign activity entry, with its timestamp and status kept as plain text.
 */
package shop.agrix.pos.presentation.ui.campaigns

data class LocalCampaignActivityLog(
    val id: String,
    val timestamp: String,
    val status: String,
    val message: String
)
