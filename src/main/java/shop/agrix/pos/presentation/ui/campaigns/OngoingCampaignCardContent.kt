/*
 * Draws the body of the card for a running broadcast campaign: a status badge with buttons that
 * depend on the status, the title, crop and pacing badges, a backend connection indicator, a
 * progress bar with ETA, and a countdown banner during waits between batches. All live data
 * arrives as MutableState and MutableIntState holders owned by the caller. Reading their values
 * here subscribes the card to recomposition, so it redraws whenever other code updates them. The
 * control buttons pass the same holders to the action factories, and the handlers those factories
 * return become the buttons' onClick. progressPercent, usersLeftToSend, etaMinutes and etaSeconds
 * are plain values the caller derives beforehand, so they change only when the caller recomposes
 * with new numbers.
 */
package shop.agrix.pos.presentation.ui.campaigns

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccessTime
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope

/**
 * The function makes no remember calls, so every value it shows lives only as long as the caller
 * keeps the holders. campaignStatus is compared against the exact uppercase strings "PROCESSING",
 * "PAUSED", "IDLE" and "COMPLETED". Any other value, including one cased differently, falls into
 * the default branches for both the badge colours and the button row. showPacingDialog is only
 * ever set to true here; nothing in this function sets it back to false.
 */
@Composable
internal fun ColumnScope.OngoingCampaignCardContent(
    campaignStatus: MutableState<String>,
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
    hasActiveCampaign: MutableState<Boolean>,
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
    etaSeconds: Int
) {
    // The card lays out its own inner Column with 14dp padding and 10dp gaps instead of placing
    // children directly in the receiver's ColumnScope, so the spacing between sections is fixed
    // here whatever the caller's column uses.
    Column(
        modifier = Modifier.fillMaxWidth().padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // SpaceBetween keeps the status badge at the start of the header and the button group at
        // its end.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Status badge tinted by the current dispatch state
            val backgroundColor: Color = when (campaignStatus.value) {
                "PAUSED" -> Color(4294898631L)
                "IDLE" -> Color(4294047225L)
                "PROCESSING" -> Color(4292672743L)
                "COMPLETED" -> Color(4292929535L)
                else -> Color(4294894306L)
            }
            Surface(
                shape = RoundedCornerShape(20.dp),
                color = backgroundColor
            ) {
                // The text colour comes from a separate when, so each status pairs a badge
                // background with a foreground. A status added to one when but not the other would
                // show one default colour next to one specific colour.
                val textColor: Color = when (campaignStatus.value) {
                    "PROCESSING" -> Color(4281047111L)
                    "PAUSED" -> Color(4278556265L)
                    "COMPLETED" -> Color(4278483031L)
                    "IDLE" -> Color(4287600566L)
                    else -> Color(4284773515L)
                }
                // The raw status string is shown unchanged, so the badge reads exactly what the
                // holder contains, e.g. "PAUSED".
                Text(
                    text = campaignStatus.value,
                    color = textColor,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp)
                )
            }
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The status picks one of three button sets. PROCESSING shows Pause and Stop,
                // PAUSED shows Resume and Stop, and every other value (IDLE, COMPLETED or
                // unrecognised) shows only Pacing. Because the branches read campaignStatus.value,
                // a status change made elsewhere swaps the buttons on the next recomposition.
                if (campaignStatus.value == "PROCESSING") {
                    // PauseResumeAction is called during composition, not when the button is
                    // tapped, and its return value is the click handler. The factory runs on every
                    // recomposition of this branch, while the handler it returns runs only on a
                    // tap. Every holder is passed by reference, so the handler can write to them
                    // and this card will redraw from the new values.
                    OutlinedButton(
                        onClick = PauseResumeAction(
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
                        ),
                        modifier = Modifier.height(32.dp),
                        shape = RoundedCornerShape(8.dp),
                        colors = ButtonDefaults.outlinedButtonColors(
                            contentColor = Color(4292441862L)
                        ),
                        contentPadding = PaddingValues(horizontal = 10.dp, vertical = 4.dp)
                    ) {
                        Text(text = "Pause", fontSize = 11.sp)
                    }
                    // The Stop button in the PROCESSING branch is built by CancelAction, while the
                    // Stop button in the PAUSED branch is built by StopAction. Both receive the
                    // same holders, including the pacing limits, but in a different argument order
                    // than the pause and resume factories use.
                    OutlinedButton(
                        onClick = CancelAction(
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
                        ),
                        modifier = Modifier.height(32.dp),
                        shape = RoundedCornerShape(8.dp),
                        colors = ButtonDefaults.outlinedButtonColors(
                            contentColor = Color(4292617766L)
                        ),
                        contentPadding = PaddingValues(horizontal = 8.dp, vertical = 4.dp)
                    ) {
                        Text(text = "Stop", fontSize = 11.sp)
                    }
                } else if (campaignStatus.value == "PAUSED") {
                    // Resume is a filled Button, unlike the outlined buttons around it. Its
                    // handler comes from ResumeAction, which is given the same holders as the
                    // pause factory.
                    Button(
                        onClick = ResumeAction(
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
                        ),
                        modifier = Modifier.height(32.dp),
                        shape = RoundedCornerShape(8.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color(4278483031L)
                        ),
                        contentPadding = PaddingValues(horizontal = 10.dp, vertical = 4.dp)
                    ) {
                        Text(text = "Resume", fontSize = 11.sp)
                    }
                    OutlinedButton(
                        onClick = StopAction(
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
                        ),
                        modifier = Modifier.height(32.dp),
                        shape = RoundedCornerShape(8.dp),
                        colors = ButtonDefaults.outlinedButtonColors(
                            contentColor = Color(4292617766L)
                        ),
                        contentPadding = PaddingValues(horizontal = 8.dp, vertical = 4.dp)
                    ) {
                        Text(text = "Stop", fontSize = 11.sp)
                    }
                } else {
                    // In idle, completed or unrecognised states no dispatch controls are shown.
                    // The only action is opening the pacing dialog by setting showPacingDialog,
                    // the same flag the delay badge below sets.
                    OutlinedButton(
                        onClick = { showPacingDialog.value = true },
                        modifier = Modifier.height(32.dp),
                        shape = RoundedCornerShape(8.dp),
                        colors = ButtonDefaults.outlinedButtonColors(
                            contentColor = Color(4278483031L)
                        ),
                        contentPadding = PaddingValues(horizontal = 8.dp, vertical = 4.dp)
                    ) {
                        Text(text = "Pacing", fontSize = 11.sp)
                    }
                }
            }
        }
        // Long titles are cut to two lines and end with an ellipsis, which keeps the card height
        // bounded.
        Text(
            text = campaignTitle.value,
            color = Color(4279179050L),
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 20.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Padding is applied before background, so the inner fill sits within 6dp horizontal
            // and 2dp vertical insets of the bordered Surface. The label is "Crop: " followed by
            // the holder's value.
            Surface(
                shape = RoundedCornerShape(6.dp),
                color = Color(4293983732L),
                border = BorderStroke(1.dp, Color(4290508752L))
            ) {
                Box(
                    modifier = Modifier.padding(6.dp, 2.dp).background(Color(4290899960L), RoundedCornerShape(6.dp))
                ) {
                    Text(
                        text = "Crop: " + campaignCrop.value,
                        color = Color(4282207023L),
                        fontSize = 9.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
            // Tapping the pacing badge opens the pacing settings
            Surface(
                modifier = Modifier.clickable { showPacingDialog.value = true },
                shape = RoundedCornerShape(6.dp),
                color = Color(4294507260L),
                border = BorderStroke(1.dp, Color(4293060848L))
            ) {
                // The pacing range is built straight from the two holders, e.g. min 3 and max 8
                // give "⚡ Delay: 3-8s". The order of the two values is not checked here, so the
                // text shows whatever the holders contain.
                Text(
                    text = "\u26a1 Delay: " + minDelaySeconds.intValue + "-" + maxDelaySeconds.intValue + "s",
                    color = Color(4293450856L),
                    fontSize = 9.sp,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp)
                )
            }
            // weight(1f) comes from the enclosing RowScope and takes all spare width, pushing the
            // connection indicator to the end of the row.
            Spacer(modifier = Modifier.weight(1f))
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The 6dp dot and the label beside it both switch on isBackendConnected. True
                // shows "Backend Live" and false shows "Standalone", each with its own dot and
                // text colour.
                val backgroundColor: Color = if (isBackendConnected.value) Color(4279286145L) else Color(4287931320L)
                Box(modifier = Modifier.size(6.dp).background(backgroundColor, CircleShape))
                Spacer(modifier = Modifier.width(4.dp))
                Text(
                    text = if (isBackendConnected.value) "Backend Live" else "Standalone",
                    color = if (isBackendConnected.value) Color(4278556265L) else Color(4284773515L),
                    fontSize = 10.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
        // The progress block has its own rounded background and 6dp spacing between the text row
        // and the bar.
        Column(
            modifier = Modifier.fillMaxWidth().background(Color(4294507260L), RoundedCornerShape(8.dp)).padding(horizontal = 10.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // progressPercent is shown exactly as supplied, so any rounding is done by the
                // caller; e.g. 42 renders "Dispatch Progress: 42%".
                Text(
                    text = "Dispatch Progress: " + progressPercent + "%",
                    color = Color(4280166715L),
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold
                )
                // The ETA text depends only on usersLeftToSend being above zero, not on
                // progressPercent. With users left, etaMinutes 2 and etaSeconds 5, it reads "⏳
                // ETA: ~2m 5s", because seconds are not zero-padded. With zero or a negative count
                // it switches to the completion message and its colour.
                Text(
                    text = if (usersLeftToSend > 0) "⏳ ETA: ~${etaMinutes}m ${etaSeconds}s" else "✓ Broadcast Complete",
                    color = if (usersLeftToSend > 0) Color(4280640491L) else Color(4279673674L),
                    fontSize = 11.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
            // The bar takes a fraction, so the percentage is divided by 100f; 42 becomes 0.42f.
            // The value is supplied as a lambda, as this Material3 overload expects.
            LinearProgressIndicator(
                progress = { progressPercent / 100f },
                modifier = Modifier.fillMaxWidth().height(6.dp).clip(RoundedCornerShape(3.dp)),
                color = Color(4279286145L),
                trackColor = Color(4293060848L)
            )
        }
        // Shown while the sender sleeps between batches
        if (isWaitingDelay.value) {
            // The banner appears and disappears with isWaitingDelay alone; the countdown value
            // plays no part in whether it is visible.
            Surface(
                shape = RoundedCornerShape(8.dp),
                color = Color(4294898631L),
                border = BorderStroke(1.dp, Color(4294829706L))
            ) {
                Row(
                    modifier = Modifier.padding(horizontal = 8.dp, vertical = 6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center
                ) {
                    Icon(
                        imageVector = Icons.Filled.AccessTime,
                        contentDescription = null,
                        tint = Color(4282268209L),
                        modifier = Modifier.size(12.dp)
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                    // Reading delayCountdown.intValue here makes the text recompose whenever that
                    // holder changes, e.g. "Sleeping: Resuming in 12s" followed by "11s" once the
                    // value drops.
                    Text(
                        text = "Sleeping: Resuming in ${delayCountdown.intValue}s",
                        color = Color(4285938944L),
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
    }
}
