/*
 * Carries the result of an app update check; each of its twelve fields has a default, so any field
 * can be omitted.
 */
package shop.agrix.pos.data.remote

/**
 * All three version codes default to 1, so they are equal by default.
 */
data class AppUpdateResponse(
    val updateAvailable: Boolean = false,
    val currentVersionCode: Int = 1,
    val latestVersionCode: Int = 1,
    val latestVersionName: String = "2.4.0",
    val minSupportedVersionCode: Int = 1,
    val forceUpdate: Boolean = false,
    val downloadUrl: String = "",
    val localDownloadUrl: String? = null,
    val releaseNotes: String = "",
    val fileSizeBytes: Long = 0,
    val apkSha256: String? = null,
    val publishedAt: String? = null,
)
