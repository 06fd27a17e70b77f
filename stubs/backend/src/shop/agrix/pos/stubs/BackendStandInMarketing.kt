/*
 * STAND-IN for the shop backend's campaign and WhatsApp endpoints (api/v1/campaigns/..., 
 * ai/generate-crop-marketing), part of BackendStandIn. No WhatsApp is reached: the link state is
 * what the app sets (pair-phone, connect, disconnect) and every message "sent" is recorded in
 * [Marketing.sentMessages]. A dispatched campaign delivers one paced batch each time the app polls
 * campaigns/ongoing.
 */
package shop.agrix.pos.stubs

import java.util.UUID
import okhttp3.mockwebserver.MockResponse
import shop.agrix.pos.data.remote.*

internal class Marketing {
    class Campaign(val id: String, val req: CreateCampaignRequest, val recipients: List<TargetRecipientDto>, val createdAtMs: Long) {
        var status = "DRAFT"
        var pacing = PacingConfigDto()
        var sent = 0
        var failed = 0
        val logs = ArrayList<CampaignActivityLogDto>()
        fun dto() = RemoteCampaignDto(id, req.title, req.cropName, "WHATSAPP", req.messageTemplate, req.targetLanguage,
            status, recipients.size, sent, failed, BackendStandIn.iso(createdAtMs))
    }

    val campaigns = ArrayList<Campaign>()
    val sentMessages = ArrayList<WhatsAppTestSendRequest>()
    val suppressed = LinkedHashSet<String>()
    var phone: String? = null
    var pairingCode: String? = null
    var connected = false

    fun link() = WhatsAppStatusData(connected, phone, pairingCode)
    fun used72h(now: Long) = campaigns.count { now - it.createdAtMs < 72 * 3600_000L }
}

private const val MAX_CAMPAIGNS_72H = 5

internal fun BackendStandIn.marketing(s: BackendStandIn.ShopRecords, m: String, p: String, body: String): MockResponse {
    val mk = s.marketing
    val now = System.currentTimeMillis()
    val parts = p.split("/")
    val campaign = if (parts.size == 3 && parts[0] == "campaigns") mk.campaigns.firstOrNull { it.id == parts[1] } else null
    return when {
        p == "campaigns/quota" -> mk.used72h(now).let {
            ok(CampaignQuotaData(it, MAX_CAMPAIGNS_72H, (MAX_CAMPAIGNS_72H - it).coerceAtLeast(0), it < MAX_CAMPAIGNS_72H))
        }
        p == "campaigns" && m == "GET" -> ok(mk.campaigns.sortedByDescending { it.createdAtMs }.map { it.dto() })
        p == "campaigns" && m == "POST" -> {
            if (mk.used72h(now) >= MAX_CAMPAIGNS_72H) return fail(429, "QUOTA_EXCEEDED", "Only $MAX_CAMPAIGNS_72H campaigns allowed within 72 hours.")
            val req = parse<CreateCampaignRequest>(body)
            // Without explicit recipients, the audience is the synced bills' farmers matching the filters.
            val f = req.audienceFilters
            val recipients = req.targetRecipients ?: s.bills.values
                .filter { b -> f?.cropIds.isNullOrEmpty() || f!!.cropIds!!.any { it.equals(b.cropName, ignoreCase = true) } }
                .filter { b -> f?.villageIds.isNullOrEmpty() || f!!.villageIds!!.any { it.equals(b.customerVillage, ignoreCase = true) } }
                .distinctBy { it.customerPhone }.map { TargetRecipientDto(it.customerName, it.customerPhone, it.customerVillage) }
            val c = Marketing.Campaign("cmp-${UUID.randomUUID().toString().take(8)}", req, recipients, now)
            mk.campaigns.add(c)
            ok(c.dto())
        }
        campaign == null && parts.size == 3 && parts[0] == "campaigns" && parts[1] != "whatsapp" && parts[1] != "suppression" ->
            fail(404, "NOT_FOUND", "Campaign not found")
        campaign != null && parts[2] in setOf("send", "resume") -> {
            val ok = if (parts[2] == "send") campaign.status == "DRAFT" else campaign.status == "PAUSED"
            if (!ok) return fail(409, "INVALID_STATE", "Campaign is ${campaign.status}")
            val d = if (body.isBlank()) DispatchCampaignRequest() else parse<DispatchCampaignRequest>(body)
            campaign.pacing = PacingConfigDto(d.pacingEnabled, d.minDelaySeconds ?: 5, d.maxDelaySeconds ?: 10, d.minBatchUsers ?: 1, d.maxBatchUsers ?: 3)
            campaign.status = "PROCESSING"
            ok(campaign.dto())
        }
        campaign != null && parts[2] == "pause" -> if (campaign.status != "PROCESSING") fail(409, "INVALID_STATE", "Campaign is ${campaign.status}")
            else { campaign.status = "PAUSED"; ok(campaign.dto()) }
        campaign != null && parts[2] == "cancel" -> if (campaign.status in setOf("COMPLETED", "CANCELLED")) fail(409, "INVALID_STATE", "Campaign is ${campaign.status}")
            else { campaign.status = "CANCELLED"; ok(campaign.dto()) }
        p == "campaigns/ongoing" -> ok(mk.campaigns.firstOrNull { it.status == "PROCESSING" || it.status == "PAUSED" }?.let { ongoing(mk, it, now) })
        p == "campaigns/whatsapp/status" -> ok(mk.link())
        p == "campaigns/whatsapp/pair-phone" -> {
            val phone = parse<WhatsAppPairPhoneRequest>(body).phoneNumber.filter { it.isDigit() }
            if (phone.length < 10) return fail(400, "INVALID_PHONE", "Enter a valid WhatsApp number")
            mk.phone = phone
            mk.connected = false
            mk.pairingCode = UUID.randomUUID().toString().filter { it.isLetterOrDigit() }.take(8).uppercase().chunked(4).joinToString("-")
            ok(mk.link())
        }
        p == "campaigns/whatsapp/connect" -> if (mk.phone == null) fail(409, "PAIR_PHONE_FIRST", "Pair a WhatsApp number first")
            else { mk.connected = true; mk.pairingCode = null; ok(mk.link().copy(qrCode = "agrix-link:${mk.phone}")) }
        p == "campaigns/whatsapp/disconnect" -> { mk.connected = false; mk.phone = null; mk.pairingCode = null; ok(mk.link()) }
        p == "campaigns/whatsapp/test-send" -> {
            val req = parse<WhatsAppTestSendRequest>(body)
            ok(deliver(mk, req.phoneNumber, req.message))
        }
        p == "campaigns/suppression/reset" -> {
            val n = mk.suppressed.size
            mk.suppressed.clear()
            ok(ResetSuppressionData(true, n, "Cleared $n suppressed numbers"))
        }
        p == "ai/generate-crop-marketing" -> ok(CropMarketingData(cropMessage(parse(body))))
        else -> fail(404, "NOT_FOUND", "No route $m $p")
    }
}

/** Sends (records) one message over the linked WhatsApp; bad numbers are suppressed. */
private fun deliver(mk: Marketing, phone: String, message: String): WhatsAppTestSendResult {
    val digits = phone.filter { it.isDigit() }
    return when {
        !mk.connected -> WhatsAppTestSendResult(false, "WhatsApp is not connected")
        digits in mk.suppressed -> WhatsAppTestSendResult(false, "Number is suppressed")
        digits.length < 10 -> { mk.suppressed.add(digits); WhatsAppTestSendResult(false, "Invalid number") }
        else -> { mk.sentMessages.add(WhatsAppTestSendRequest(phone, message)); WhatsAppTestSendResult(true) }
    }
}

/** Delivers the next paced batch of a running campaign, then reports its progress. */
private fun ongoing(mk: Marketing, c: Marketing.Campaign, now: Long): OngoingCampaignDto {
    val batch = if (c.pacing.enabled) c.pacing.maxBatchUsers else Int.MAX_VALUE
    var inBatch = 0
    if (c.status == "PROCESSING") {
        c.recipients.drop(c.sent + c.failed).take(batch).forEach { r ->
            val text = c.req.messageTemplate.replace("{farmer_name}", r.name).replace("{village}", r.village ?: "")
                .replace("{crop}", c.req.cropName ?: "")
            val res = deliver(mk, r.phone, text)
            if (res.success) c.sent++ else c.failed++
            inBatch++
            c.logs.add(0, CampaignActivityLogDto("log-${c.logs.size + 1}", BackendStandIn.iso(now), r.name, r.phone,
                if (res.success) "SENT" else "FAILED", res.errorMessage ?: text, c.pacing.minDelaySeconds.toFloat(), inBatch))
        }
        if (c.sent + c.failed >= c.recipients.size) c.status = "COMPLETED"
    }
    val left = c.recipients.size - c.sent - c.failed
    val delay = (c.pacing.minDelaySeconds + c.pacing.maxDelaySeconds) / 2
    return OngoingCampaignDto(
        campaign = c.dto(), totalAudience = c.recipients.size, sentCount = c.sent, failedCount = c.failed, usersLeftToSend = left,
        progressPercent = if (c.recipients.isEmpty()) 100 else (c.sent + c.failed) * 100 / c.recipients.size,
        estimatedSecondsRemaining = if (left == 0) 0 else ((left - 1) / batch + 1) * delay, pacingConfig = c.pacing,
        status = c.status, recentLogs = c.logs.take(20),
        currentPacingState = CurrentPacingStateDto(c.status == "PROCESSING" && left > 0, delay, inBatch, c.pacing.maxBatchUsers)
    )
}

/** The "AI" message: built from the request's own fields. */
private fun cropMessage(r: CropMarketingRequest): String {
    val greeting = when (r.language) { "mr" -> "नमस्कार शेतकरी बंधूंनो!"; "hi" -> "नमस्ते किसान भाइयों!"; else -> "Hello farmers!" }
    return listOfNotNull(
        "$greeting 🌱 ${r.crop}",
        r.offer?.takeIf { it.isNotBlank() }?.let { "🎁 $it" },
        listOfNotNull(r.shopName, r.village).filter { it.isNotBlank() }.takeIf { it.isNotEmpty() }?.joinToString(", ")?.let { "🏪 $it" },
        r.phone?.takeIf { it.isNotBlank() }?.let { "📞 $it" }
    ).joinToString("\n")
}
