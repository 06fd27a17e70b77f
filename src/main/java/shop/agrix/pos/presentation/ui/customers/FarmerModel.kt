/*
 * Immutable value holding a farmer customer's profile, landholding, crops, balance and loyalty
 * fields.
 */
package shop.agrix.pos.presentation.ui.customers

/**
 * An omitted father name or loyalty field takes a fixed default.
 */
data class FarmerModel(
    val id: String,
    val name: String,
    val fatherName: String = "Govind",
    val phone: String,
    val village: String,
    val landAcres: Double,
    val primaryCrops: List<String>,
    val outstandingBalance: Double,
    // Loyalty fields
    val loyaltyPoints: Int = 250,
    val tier: String = "Gold",
    val daysPending: Int = 18
)
