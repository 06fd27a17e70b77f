/*
 * Describes one campaign recipient's details and status, and sentAt defaults to null when not
 * given.
 */
package shop.agrix.pos.presentation.ui.campaigns

data class OngoingRecipientItem(
    val id: String,
    val farmerName: String,
    val phone: String,
    val village: String,
    val crop: String,
    val status: String,
    val sentAt: String? = null
)
