/*
 * Sealed states for an update dialog, running from idle through download to install or error.
 */
package shop.agrix.pos.presentation.ui.common

import java.io.File

sealed class UpdateDialogState {
    object Idle : UpdateDialogState()
    data class Downloading(val progress: Float, val downloadedBytes: Long, val totalBytes: Long) : UpdateDialogState()
    data class ReadyToInstall(val apkFile: File) : UpdateDialogState()
    data class Error(val message: String) : UpdateDialogState()
    /**
     * PermissionRequired keeps an APK file, as ReadyToInstall does.
     */
    data class PermissionRequired(val apkFile: File) : UpdateDialogState()
}
