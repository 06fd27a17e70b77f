package shop.agrix.pos.presentation.ui.common

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import shop.agrix.pos.data.remote.ApiClient
import shop.agrix.pos.data.remote.AppUpdateResponse
import shop.agrix.pos.util.AppUpdateManager

@Composable
fun AppUpdateDialog(
    updateInfo: AppUpdateResponse,
    onDismiss: () -> Unit,
) {
    val context = LocalContext.current
    val manager = remember { AppUpdateManager(context) }
    val scope = rememberCoroutineScope()
    val state = remember { mutableStateOf<UpdateDialogState>(UpdateDialogState.Idle) }
    // Dismissal is ignored while an update is forced or a download is running; state is read when
    // the callback fires, so it sees the current phase.
    val handleDismiss = remember(updateInfo, onDismiss) {
        {
            if (!updateInfo.forceUpdate && state.value !is UpdateDialogState.Downloading) {
                onDismiss()
            }
        }
    }

    Dialog(
        onDismissRequest = handleDismiss,
        properties = DialogProperties(
            dismissOnBackPress = !updateInfo.forceUpdate && state.value !is UpdateDialogState.Downloading,
            dismissOnClickOutside = !updateInfo.forceUpdate && state.value !is UpdateDialogState.Downloading,
        ),
    ) {
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 16.dp),
            shape = RoundedCornerShape(20.dp),
            color = Color.White,
            tonalElevation = 8.dp,
        ) {
            UpdateDialogContent(
                updateInfo = updateInfo,
                state = state,
                onDismiss = onDismiss,
                scope = scope,
                manager = manager,
            )
        }
    }
}

private fun startDownload(
    response: AppUpdateResponse,
    scope: CoroutineScope,
    manager: AppUpdateManager,
    state: MutableState<UpdateDialogState>,
) {
    // Prefer the configured URL, then the local mirror, then the active API server.
    val configuredUrl = response.downloadUrl.takeIf { it.isNotBlank() }
        ?: response.localDownloadUrl?.takeIf { it.isNotBlank() }
        ?: (ApiClient.activeBaseUrl + "app/download")

    scope.launch {
        // A size of zero or less becomes -1, which marks the total as unknown for both the
        // progress state and the download check.
        val expectedSizeBytes = response.fileSizeBytes.takeIf { it > 0L } ?: -1L
        // Entering Downloading before the download starts blocks dismissal at once rather than
        // after the first progress callback.
        state.value = UpdateDialogState.Downloading(
            progress = 0f,
            downloadedBytes = 0L,
            totalBytes = expectedSizeBytes,
        )
        val result = manager.downloadApk(
            downloadUrl = configuredUrl,
            expectedSha256 = response.apkSha256,
            expectedSizeBytes = expectedSizeBytes,
            onProgress = { progress, downloadedBytes, totalBytes ->
                state.value = UpdateDialogState.Downloading(
                    progress = progress,
                    downloadedBytes = downloadedBytes,
                    totalBytes = totalBytes,
                )
            },
        )

        result.onSuccess { file ->
            if (!manager.canRequestPackageInstalls()) {
                // The downloaded file is kept in the state so installation can resume once the
                // install permission is granted.
                state.value = UpdateDialogState.PermissionRequired(file)
            } else {
                state.value = UpdateDialogState.ReadyToInstall(file)
                manager.installApk(file)
            }
        }.onFailure { throwable ->
            state.value = UpdateDialogState.Error(
                throwable.message ?: "Failed to download update.",
            )
        }
    }
}
