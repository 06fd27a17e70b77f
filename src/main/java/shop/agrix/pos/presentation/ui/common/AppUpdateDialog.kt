/*
 * Shows a modal update prompt whose body follows one remembered MutableState of UpdateDialogState.
 * AppUpdateDialog creates that state, a coroutine scope and an AppUpdateManager, and passes all
 * three to UpdateDialogContent. The body's buttons call startDownload, which chooses a URL and
 * launches the download in that scope. startDownload then writes Downloading, and afterwards
 * PermissionRequired, ReadyToInstall or Error, back into the same state, which recomposes the
 * body. While an update is forced or a download is running, back presses, outside taps and the
 * Later button cannot close the dialog.
 */
package shop.agrix.pos.presentation.ui.common

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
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
    // Remembered so recompositions reuse one manager instead of building a new one from the
    // context each time.
    val manager = remember { AppUpdateManager(context) }
    val scope = rememberCoroutineScope()
    // Kept across recompositions so the progress that startDownload writes survives. It starts at
    // Idle, which shows the download offer.
    val state = remember { mutableStateOf<UpdateDialogState>(UpdateDialogState.Idle) }
    // The lambda is rebuilt only when updateInfo or onDismiss change. It reads state.value when it
    // is called, so a download that starts later still blocks dismissal.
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

/**
 * The dialog body for each phase: offer the download, show its progress, install the checked APK,
 * ask for the install permission, or report a failure with a retry.
 */
@Composable
private fun UpdateDialogContent(
    updateInfo: AppUpdateResponse,
    state: MutableState<UpdateDialogState>,
    onDismiss: () -> Unit,
    scope: CoroutineScope,
    manager: AppUpdateManager,
) {
    val context = LocalContext.current
    Column(modifier = Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Update Available", modifier = Modifier.weight(1f), fontSize = 18.sp, fontWeight = FontWeight.Bold)
            NewVersionLabel(updateInfo)
        }
        if (updateInfo.releaseNotes.isNotBlank()) Text(updateInfo.releaseNotes, fontSize = 13.sp)
        // Idle and Error share one branch. Error only adds its message and relabels the button as
        // a retry.
        when (val current = state.value) {
            is UpdateDialogState.Idle, is UpdateDialogState.Error -> {
                if (current is UpdateDialogState.Error) Text(current.message, color = Color(0xFFDC2626), fontSize = 13.sp)
                Button(onClick = { startDownload(updateInfo, scope, manager, state) }, modifier = Modifier.fillMaxWidth()) {
                    Text(if (current is UpdateDialogState.Error) "Retry Download" else "Download Update")
                }
                if (!updateInfo.forceUpdate) {
                    TextButton(onClick = onDismiss, modifier = Modifier.fillMaxWidth()) { Text("Later") }
                }
            }
            is UpdateDialogState.Downloading -> {
                // The lambda reads the fraction from the captured Downloading value, so each new
                // state written by onProgress moves the bar.
                LinearProgressIndicator(progress = { current.progress }, modifier = Modifier.fillMaxWidth())
                // Integer division truncates. For example, 1,500 bytes shows 1 KB, and anything
                // under 1,024 bytes shows 0 KB.
                Text("Downloading... ${current.downloadedBytes / 1024} KB", fontSize = 12.sp)
            }
            is UpdateDialogState.ReadyToInstall -> {
                Button(onClick = { manager.installApk(current.apkFile) }, modifier = Modifier.fillMaxWidth(), content = installRestartButtonContent)
            }
            is UpdateDialogState.PermissionRequired -> {
                Text("Allow installing updates from this app, then install.", fontSize = 13.sp)
                // The settings screen for per-app install permission exists only from API 26, so
                // older devices get no shortcut button.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    TextButton(onClick = {
                        context.startActivity(
                            Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:${context.packageName}"))
                        )
                    }) { Text("Allow Installs") }
                }
                // Tapping this does nothing until the permission is granted. Once it is, the state
                // moves to ReadyToInstall before installing, so the plain install button stays
                // available afterwards.
                Button(
                    onClick = {
                        if (manager.canRequestPackageInstalls()) {
                            state.value = UpdateDialogState.ReadyToInstall(current.apkFile)
                            manager.installApk(current.apkFile)
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    content = installRestartButtonContent
                )
            }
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
        // An advertised size of zero or less becomes -1. For example, fileSizeBytes 0 is passed on
        // as -1, not 0.
        val expectedSizeBytes = response.fileSizeBytes.takeIf { it > 0L } ?: -1L
        // Writing Downloading before the call replaces the download button with the progress bar
        // and locks dismissal.
        state.value = UpdateDialogState.Downloading(
            progress = 0f,
            downloadedBytes = 0L,
            totalBytes = expectedSizeBytes,
        )
        // downloadApk suspends here. Its onProgress callback replaces the whole state with a fresh
        // Downloading value on every report.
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

        // The permission is checked only after the file exists. If it is missing, the file is kept
        // in PermissionRequired, so granting it later installs without downloading again.
        result.onSuccess { file ->
            if (!manager.canRequestPackageInstalls()) {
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
