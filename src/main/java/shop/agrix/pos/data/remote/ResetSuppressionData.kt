/*
 * Holds a success flag, cleared count and message; defaults report success.
 */
package shop.agrix.pos.data.remote

data class ResetSuppressionData(
    val success: Boolean = true,
    val clearedCount: Int = 0,
    val message: String = ""
)
