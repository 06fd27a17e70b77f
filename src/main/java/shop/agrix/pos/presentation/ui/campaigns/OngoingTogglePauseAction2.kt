/*
 * Wraps the same pause/resume handler as OngoingTogglePauseAction, with an identical constructor
 * and an identical forwarding call. Any instance works as a no-argument callback. Invoking it
 * sends the captured scope, Context and state holders to ongoingTogglePause, which reads and
 * updates the shared campaign state. A change to either class's parameters or call has to be made
 * in both to keep their behaviour the same.
 */
package shop.agrix.pos.presentation.ui.campaigns

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * Constructor parameters follow the same order as OngoingTogglePauseAction. Positional
 * construction therefore works identically for both classes.
 */
internal class OngoingTogglePauseAction2(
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
        // Named arguments keep each holder bound to its parameter of the same name. For example,
        // delayCountdown and currentBatchCount reach ongoingTogglePause as the same objects the
        // screen reads.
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
