/*
 * Holds pacing settings for sending: a delay range in seconds and a batch range in users, with
 * defaults of 5 to 10 seconds and 1 to 3 users.
 */
package shop.agrix.pos.data.remote

data class PacingConfigDto(
    val enabled: Boolean = true,
    val minDelaySeconds: Int = 5,
    val maxDelaySeconds: Int = 10,
    val minBatchUsers: Int = 1,
    val maxBatchUsers: Int = 3
)
