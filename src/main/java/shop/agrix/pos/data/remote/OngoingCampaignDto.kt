/*
 * Holds a progress snapshot of a running campaign: audience size, sent and failed counts, users
 * left, percent done, time estimate, pacing settings, status with an optional reason, and recent
 * activity logs.
 */
package shop.agrix.pos.data.remote

/**
 * Every field except campaign has a default, so Kotlin code can build a snapshot from the campaign
 * alone; its status then reads PROCESSING.
 */
data class OngoingCampaignDto(
    val campaign: RemoteCampaignDto,
    val totalAudience: Int = 0,
    val sentCount: Int = 0,
    val failedCount: Int = 0,
    val usersLeftToSend: Int = 0,
    val progressPercent: Int = 0,
    val estimatedSecondsRemaining: Int = 0,
    val pacingConfig: PacingConfigDto = PacingConfigDto(),
    val status: String = "PROCESSING",
    val statusReason: String? = null,
    val recentLogs: List<CampaignActivityLogDto> = emptyList(),
    val currentPacingState: CurrentPacingStateDto? = null
)
