/*
 * Wraps the pause/resume handler as a no-argument callback for the campaign screen. On every call
 * it hands its captured scope, Context and state holders to ongoingTogglePause. That function
 * decides from the shared state what to do and writes results back into the same holders. This
 * class keeps no state of its own beyond those references.
 */
package shop.agrix.pos.presentation.ui.campaigns

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * Holding MutableState and MutableIntState objects means the toggle always sees the latest status,
 * delay bounds and batch bounds. It never sees the values from when the action was built.
 */
internal class OngoingTogglePauseAction(
    private val coroutineScope: CoroutineScope,
    private val activeCampaignId: MutableState<String?>,
    private val context: Context,
    private val campaignStatus: MutableState<String>,
    private val isWaitingDelay: MutableState<Boolean>,
    private val minDelaySeconds: MutableIntState,
    private val maxDelaySeconds: MutableIntState,
    private val minBatchUsers: MutableIntState,
    private val maxBatchUsers: MutableIntState,
    private val isBackendConnected: MutableState<Boolean>,
    private val lastSyncTime: MutableState<String>,
    private val hasActiveCampaign: MutableState<Boolean>,
    private val campaignTitle: MutableState<String>,
    private val campaignCrop: MutableState<String>,
    private val totalAudience: MutableIntState,
    private val sentCount: MutableIntState,
    private val failedCount: MutableIntState,
    private val delayCountdown: MutableIntState,
    private val currentBatchCount: MutableIntState,
    private val targetBatchSize: MutableIntState,
    private val activityLogs: MutableState<List<LocalCampaignActivityLog>>,
    private val queueRecipients: MutableState<List<OngoingRecipientItem>>
) : () -> Unit {
    override fun invoke() {
        // All 22 constructor values are forwarded unchanged by name. A parameter added to
        // ongoingTogglePause needs a matching field here, or this call no longer compiles.
        ongoingTogglePause(
            coroutineScope = coroutineScope,
            activeCampaignId = activeCampaignId,
            context = context,
            campaignStatus = campaignStatus,
            isWaitingDelay = isWaitingDelay,
            minDelaySeconds = minDelaySeconds,
            maxDelaySeconds = maxDelaySeconds,
            minBatchUsers = minBatchUsers,
            maxBatchUsers = maxBatchUsers,
            isBackendConnected = isBackendConnected,
            lastSyncTime = lastSyncTime,
            hasActiveCampaign = hasActiveCampaign,
            campaignTitle = campaignTitle,
            campaignCrop = campaignCrop,
            totalAudience = totalAudience,
            sentCount = sentCount,
            failedCount = failedCount,
            delayCountdown = delayCountdown,
            currentBatchCount = currentBatchCount,
            targetBatchSize = targetBatchSize,
            activityLogs = activityLogs,
            queueRecipients = queueRecipients
        )
    }
}
