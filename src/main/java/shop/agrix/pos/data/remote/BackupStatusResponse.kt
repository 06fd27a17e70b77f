/*
 * Holds the r2Configured flag and a bucketName that may be null.
 */
package shop.agrix.pos.data.remote

data class BackupStatusResponse(
    val r2Configured: Boolean,
    val bucketName: String?,
)
