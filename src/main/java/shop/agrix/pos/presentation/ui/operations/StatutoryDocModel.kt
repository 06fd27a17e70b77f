/*
 * Immutable record of one document's license number, issuing authority, expiry date, days
 * remaining and status.
 */
package shop.agrix.pos.presentation.ui.operations

data class StatutoryDocModel(
    val id: String,
    val name: String,
    val docType: String,
    val licenseNumber: String,
    val issuingAuthority: String,
    val expiryDate: String,
    val daysRemaining: Int,
    val status: String,
)
