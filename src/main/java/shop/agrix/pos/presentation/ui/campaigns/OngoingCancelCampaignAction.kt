/*
 * Wraps the cancel handler so the screen can pass a plain no-argument callback, for example as a
 * button's onClick. Each invocation forwards the same captured coroutine scope, Context and
 * Compose state holders to ongoingCancelCampaign, which does all of the work. The holders are
 * passed as references, not values. So anything that function writes, such as the status,
 * counters, logs or recipient queue, updates every composable reading those holders.
 */
package shop.agrix.pos.presentation.ui.campaigns

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * Implementing the function type () -> Unit lets an instance stand in wherever a lambda is
 * expected. Because only state holders are stored, each call reads the values current at that
 * moment, so one instance can be reused across clicks.
 */
internal class OngoingCancelCampaignAction(
    private val coroutineScope: CoroutineScope,
    private val activeCampaignId: MutableState<String?>,
    private val context: Context,
    private val campaignStatus: MutableState<String>,
    private val isWaitingDelay: MutableState<Boolean>,
    private val isBackendConnected: MutableState<Boolean>,
    private val lastSyncTime: MutableState<String>,
    private val hasActiveCampaign: MutableState<Boolean>,
    private val campaignTitle: MutableState<String>,
    private val campaignCrop: MutableState<String>,
    private val totalAudience: MutableIntState,
    private val sentCount: MutableIntState,
    private val failedCount: MutableIntState,
    private val minDelaySeconds: MutableIntState,
    private val maxDelaySeconds: MutableIntState,
    private val minBatchUsers: MutableIntState,
    private val maxBatchUsers: MutableIntState,
    private val delayCountdown: MutableIntState,
    private val currentBatchCount: MutableIntState,
    private val targetBatchSize: MutableIntState,
    private val activityLogs: MutableState<List<LocalCampaignActivityLog>>,
    private val queueRecipients: MutableState<List<OngoingRecipientItem>>
) : () -> Unit {
    override fun invoke() {
        // Arguments are passed by name, so this call's order need not match the constructor's.
        // Here minDelaySeconds and its siblings come later in the constructor than in the
        // toggle-pause actions. Each holder still reaches the parameter of the same name.
        ongoingCancelCampaign(
            coroutineScope = coroutineScope,
            activeCampaignId = activeCampaignId,
            context = context,
            campaignStatus = campaignStatus,
            isWaitingDelay = isWaitingDelay,
            isBackendConnected = isBackendConnected,
            lastSyncTime = lastSyncTime,
            hasActiveCampaign = hasActiveCampaign,
            campaignTitle = campaignTitle,
            campaignCrop = campaignCrop,
            totalAudience = totalAudience,
            sentCount = sentCount,
            failedCount = failedCount,
            minDelaySeconds = minDelaySeconds,
            maxDelaySeconds = maxDelaySeconds,
            minBatchUsers = minBatchUsers,
            maxBatchUsers = maxBatchUsers,
            delayCountdown = delayCountdown,
            currentBatchCount = currentBatchCount,
            targetBatchSize = targetBatchSize,
            activityLogs = activityLogs,
            queueRecipients = queueRecipients
        )
    }
}
