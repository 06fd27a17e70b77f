/*
 * Describes a new campaign: title and message template are required, while language, filters and
 * recipient list have defaults.
 */
package shop.agrix.pos.data.remote

data class CreateCampaignRequest(
    val title: String,
    val cropName: String? = null,
    val messageTemplate: String,
    val mediaUrl: String? = null,
    val targetLanguage: String = "mr",
    val audienceFilters: AudienceFiltersDto = AudienceFiltersDto(),
    val targetRecipients: List<TargetRecipientDto>? = null
)
