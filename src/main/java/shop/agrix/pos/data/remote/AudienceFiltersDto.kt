/*
 * Audience filter values: both ID lists default to null, and language defaults to "mr".
 */
package shop.agrix.pos.data.remote

data class AudienceFiltersDto(
    val cropIds: List<String>? = null,
    val villageIds: List<String>? = null,
    val language: String? = "mr",
)
