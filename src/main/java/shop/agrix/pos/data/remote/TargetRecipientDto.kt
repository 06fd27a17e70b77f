/*
 * Holds a name and phone, with an optional village defaulting to null.
 */
package shop.agrix.pos.data.remote

data class TargetRecipientDto(
    val name: String,
    val phone: String,
    val village: String? = null
)
