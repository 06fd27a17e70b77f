/*
 * Fills a lazy list with the ongoing campaign screen, choosing between a create prompt and the
 * live campaign sections based on campaign state. When a campaign is active, it emits one item
 * each for controls, progress, pacing and queue, followed by either a placeholder or one row per
 * filtered recipient. The mutable holders are passed straight through, so any child that reads or
 * writes them shares one state with the caller. The Int progress figures are plain values fixed
 * for this composition.
 */
package shop.agrix.pos.presentation.ui.campaigns

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal fun LazyListScope.OngoingCampaignScreenLazyContent(
    filteredList: List<OngoingRecipientItem>,
    hasActiveCampaign: MutableState<Boolean>,
    campaignStatus: MutableState<String>,
    onCreateCampaign: () -> Unit,
    coroutineScope: CoroutineScope,
    activeCampaignId: MutableState<String?>,
    context: Context,
    isWaitingDelay: MutableState<Boolean>,
    minDelaySeconds: MutableIntState,
    maxDelaySeconds: MutableIntState,
    minBatchUsers: MutableIntState,
    maxBatchUsers: MutableIntState,
    isBackendConnected: MutableState<Boolean>,
    lastSyncTime: MutableState<String>,
    campaignTitle: MutableState<String>,
    campaignCrop: MutableState<String>,
    totalAudience: MutableIntState,
    sentCount: MutableIntState,
    failedCount: MutableIntState,
    delayCountdown: MutableIntState,
    currentBatchCount: MutableIntState,
    targetBatchSize: MutableIntState,
    activityLogs: MutableState<List<LocalCampaignActivityLog>>,
    queueRecipients: MutableState<List<OngoingRecipientItem>>,
    showPacingDialog: MutableState<Boolean>,
    progressPercent: Int,
    usersLeftToSend: Int,
    etaMinutes: Int,
    etaSeconds: Int,
    selectedFilter: MutableState<String>
) {
    // The prompt shows when the active flag is false or the status is exactly "IDLE"; any other
    // status string with the active flag set renders the live sections instead.
    if (!hasActiveCampaign.value || campaignStatus.value == "IDLE") {
        item { CampaignCreatePrompt(onCreateCampaign = onCreateCampaign) }
    } else {
        // Controls receive nearly every holder, including the pacing dialog flag and the ETA
        // parts; the sections after it receive only the subset each one displays.
        item {
            OngoingCampaignControls(
                campaignStatus = campaignStatus,
                coroutineScope = coroutineScope,
                activeCampaignId = activeCampaignId,
                context = context,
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
                queueRecipients = queueRecipients,
                showPacingDialog = showPacingDialog,
                progressPercent = progressPercent,
                usersLeftToSend = usersLeftToSend,
                etaMinutes = etaMinutes,
                etaSeconds = etaSeconds
            )
        }
        item {
            OngoingCampaignProgress(
                totalAudience = totalAudience,
                progressPercent = progressPercent,
                sentCount = sentCount,
                usersLeftToSend = usersLeftToSend,
                failedCount = failedCount
            )
        }
        item {
            OngoingCampaignPacing(
                minDelaySeconds = minDelaySeconds,
                maxDelaySeconds = maxDelaySeconds,
                activityLogs = activityLogs
            )
        }
        // The queue section receives the selectedFilter holder, but this function never reads it
        // itself; the rows below come only from filteredList as passed in.
        item {
            OngoingCampaignQueue(
                queueRecipients = queueRecipients,
                usersLeftToSend = usersLeftToSend,
                sentCount = sentCount,
                selectedFilter = selectedFilter
            )
        }
        // An empty filtered list yields a single placeholder item instead of zero rows, so the
        // list never ends directly after the queue section.
        if (filteredList.isEmpty()) {
            item { EmptyOngoingRecipientsPlaceholder() }
        } else {
            // items() creates one lazy item per recipient in list order with no explicit key, so
            // list position identifies each row; context is handed on to every row.
            items(filteredList) { recipient -> OngoingRecipientRow(recipient, context) }
        }
    }
}
