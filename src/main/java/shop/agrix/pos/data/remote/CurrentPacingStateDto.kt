/*
 * Pacing snapshot: a waiting flag, an optional delay, and batch progress against a target.
 */
package shop.agrix.pos.data.remote

data class CurrentPacingStateDto(
    val isWaiting: Boolean = false,
    val currentDelaySeconds: Int? = null,
    val batchProgress: Int = 0,
    val targetBatchSize: Int = 2
)
