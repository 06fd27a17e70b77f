/*
 * Drives the campaign screens through the app's UI harness under Robolectric and checks what they
 * do to the in-memory marketing records that `server` reads. Each test seeds campaigns with
 * `seed`, launches a route, and clicks controls by their text. It then asserts the route reached,
 * the toast shown, or the campaign's status, recipients or pacing as the server holds them.
 * `setUp` empties the campaigns, sent messages and WhatsApp link state, and loads three farmers.
 * The creation screen filters these farmers by crop. `tenant` decides whose records `mk` reads, so
 * a test that signs in must set it before it resets or inspects server state.
 */
package shop.agrix.pos.presentation.ui.campaigns

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import shop.agrix.pos.data.KendraDataStore
import shop.agrix.pos.data.remote.ApiClient
import shop.agrix.pos.data.remote.CreateCampaignRequest
import shop.agrix.pos.data.remote.TargetRecipientDto
import shop.agrix.pos.presentation.ui.customers.FarmerModel
import shop.agrix.pos.stubs.Marketing
import shop.agrix.pos.ui.AppUiTest

@RunWith(RobolectricTestRunner::class)
class CampaignScreensTest : AppUiTest() {
    /**
     * Chooses whose marketing records `mk` and `server` see; the WhatsApp test switches it to its
     * signed-in tenant before resetting that tenant's state.
     */
    private var tenant = "public"
    /**
     * A getter rather than a stored value, so it resolves `tenant` again on each access and a
     * changed tenant takes effect at once.
     */
    private val mk get() = backend.records(tenant).marketing
    /**
     * All server access, including the checks polled inside `await`, goes through `backend.read`,
     * with the Marketing records as receiver.
     */
    private fun <T> server(block: Marketing.() -> T): T = backend.read { mk.block() }
    /**
     * `single` throws when no campaign or more than one campaign has the title, so titles must be
     * unique within a test.
     */
    private fun campaign(title: String) = server { campaigns.single { it.req.title == title } }

    /**
     * Phones are "98765001" plus the index padded to two digits, so index 7 gives "9876500107".
     * Ids are "c-" plus the list size plus one, so they restart at c-1 after a clear. The creation
     * time is now minus `ageMs`, which places the campaign inside or outside the quota window.
     */
    private fun seed(title: String, status: String, recipients: Int, sent: Int = 0, ageMs: Long = 0) = server {
        val people = List(recipients) { TargetRecipientDto("Farmer $it", "98765001${"%02d".format(it)}", "Loni") }
        campaigns.add(Marketing.Campaign("c-${campaigns.size + 1}", CreateCampaignRequest(title, "Cotton", "Namaskar {farmer_name}"),
            people, System.currentTimeMillis() - ageMs).also { it.status = status; it.sent = sent })
    }

    /**
     * The farmers seeded here matter to later tests: f-1 and f-2 grow Cotton and f-3 grows
     * Soybean. The creation tests count on exactly two cotton growers.
     */
    @Before fun setUp() {
        paidPlan()
        ApiClient.updateCredentials("", "") // no session: the stand-in files requests under "public"
        // Resets the records of the default tenant, which is the one `tenant` points at unless a
        // test changes it.
        server { campaigns.clear(); sentMessages.clear(); connected = false; phone = null; pairingCode = null }
        KendraDataStore.farmers.clear()
        KendraDataStore.farmers.addAll(listOf(
            FarmerModel("f-1", "Ravi Kulkarni", phone = "9876500011", village = "Loni", landAcres = 2.0, primaryCrops = listOf("Cotton"), outstandingBalance = 0.0),
            FarmerModel("f-2", "Sunil Pawar", phone = "9876500012", village = "Rahata", landAcres = 3.0, primaryCrops = listOf("Cotton"), outstandingBalance = 0.0),
            FarmerModel("f-3", "Ganesh More", phone = "9876500013", village = "Loni", landAcres = 1.0, primaryCrops = listOf("Soybean"), outstandingBalance = 0.0),
        ))
    }

    @Test
    fun listStartsNewBroadcastAndPauseResumeStopReachTheServer() {
        // A PROCESSING campaign is labelled BROADCASTING on the list.
        seed("Cotton Advisory", "PROCESSING", recipients = 12)
        launch("campaigns")
        awaitText("BROADCASTING")
        click("+ New Broadcast")
        awaitRoute("campaign_creation")
        back()
        awaitText("BROADCASTING")
        // Pause both updates the server and opens the ongoing monitor, and the status is checked
        // as soon as that route appears.
        click("Pause")
        awaitRoute("ongoing_campaign")
        assertEquals("PAUSED", campaign("Cotton Advisory").status)
        back()
        awaitText("PAUSED")
        click("Resume")
        awaitRoute("ongoing_campaign")
        assertEquals("PROCESSING", campaign("Cotton Advisory").status)
        back()
        awaitText("BROADCASTING")
        // Unlike Pause and Resume, Stop lands on the history screen, where the campaign now reads
        // CANCELLED.
        click("Stop")
        awaitRoute("campaign_history")
        assertEquals("CANCELLED", campaign("Cotton Advisory").status)
        awaitText("CANCELLED")
    }

    @Test
    fun listWhatsAppButtonOpensTheConnectionScreen() {
        launch("campaigns")
        click("WhatsApp 📲")
        awaitRoute("whatsapp_connection")
    }

    @Test
    fun whatsAppLinksByCodeAndQrAndSendsATestMessage() {
        // Signs in as a separate tenant with a paid plan, so the WhatsApp calls are filed under
        // that tenant's records rather than the default ones.
        tenant = "ten-h8"
        sm.saveSession("h8-token", null, tenant, "shop-h8", "Shree Krushi Kendra", "u-1", "Anil", "OWNER")
        paidOnServer(tenant)
        // Clears the new tenant's state, because `setUp` only reset the default tenant.
        server { campaigns.clear(); sentMessages.clear(); connected = false; phone = null; pairingCode = null }
        launch("whatsapp_connection")
        awaitText("UNLINKED")
        type("Your WhatsApp Number", "9876543210")
        click("🔗 Generate Pairing Code")
        // Waits until the server has issued a pairing code and the screen shows that same code.
        await { server { pairingCode }?.let { shows(it) } == true }
        click("Verify & Start →")
        awaitToast("Please wait") // not linked until the code is entered on the phone
        assertFalse(sm.isWhatsAppConnected())
        server { connected = true } // the shopkeeper enters the code in WhatsApp
        click("Verify & Start →")
        awaitToast("Linked Successfully")
        assertTrue(sm.isWhatsAppConnected())
        assertEquals("9876543210", sm.getWhatsAppPhone())
        awaitText("ACTIVE")
        click("Test Message")
        awaitToast("delivered successfully")
        // `single` also proves that exactly one message was sent.
        assertEquals("9876543210", server { sentMessages.single().phoneNumber })

        click("QR Code") // the tab fetches a link QR from campaigns/whatsapp/connect
        // The matcher requires the button to be enabled, so the wait lasts until the QR fetch has
        // enabled it.
        val scanned = hasText("I Scanned", substring = true) and isEnabled()
        await { compose.onAllNodes(scanned).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(scanned).performClick()
        awaitToast("(QR Code)")
        assertTrue(sm.isWhatsAppConnected())
    }

    @Test
    fun creationGatesOnQuotaBuildsAiMessageWithPhotoAndHandsDraftToPreview() {
        // Creates five completed campaigns aged 0 to 4 hours (it = 4 gives 14,400,000 ms), all
        // inside the 72 h window, which fills the quota at 5/5.
        repeat(5) { seed("Earlier $it", "COMPLETED", recipients = 1, ageMs = 3_600_000L * it) }
        launch("campaign_creation")
        awaitText("Quota: 5/5 in 72h")
        click("Preview Campaign")
        awaitToast("Only 5 campaigns allowed within 72 hours")
        // The refused preview leaves the screen on the creation route.
        assertEquals("campaign_creation", route())

        // Emptying the campaigns and relaunching frees the quota to 0/5.
        server { campaigns.clear() }
        launch("campaign_creation")
        awaitText("Quota: 0/5 in 72h")
        awaitText("Sunil Pawar • Rahata")
        assertFalse(shows("Ganesh More")) // grows soybean, not the chosen cotton
        // Selects the two cotton growers shown, which is why the preview later offers Send (2).
        click("Select All")
        click("English")
        type("e.g. 10% off on all seeds", "10% off")
        click("🪄 Generate Advisory Report")
        awaitText("Hello farmers! 🌱 Cotton (कपाशी)")
        awaitText("🎁 10% off")
        click("{village}")

        // Writes a real 4×4 PNG into the cache so the picker result can carry a file URI that the
        // screen can open.
        val photo = File(app.cacheDir, "offer.png").apply {
            outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText("📷 Attach Photo"))
        click("📷 Attach Photo")
        // Takes the one resumed activity so its shadow can both capture the picker intent and
        // deliver the result back to it.
        val activity = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).single()
        val pick = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        // Returns the photo's URI as a successful pick; the ✕ control appearing shows that the
        // attachment was taken.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        awaitText("✕")

        click("Send via WhatsApp")
        val share = shadowOf(app).nextStartedActivity // the latest
        // The share goes to the WhatsApp package and carries the attached photo as its stream.
        assertEquals(listOf(Intent.ACTION_SEND, "com.whatsapp", Uri.fromFile(photo)), listOf(share.action, share.`package`, share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)))
        // The `{village}` token clicked earlier stays unfilled in the shared text, after a space.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.let { "🎁 10% off" in it && it.endsWith(" {village}") })

        click("Preview Campaign")
        awaitRoute("campaign_preview")
        awaitText("Agricultural Advisory: Cotton (कपाशी)")
        awaitText("Latest advisory for Ravi Kulkarni in Loni") // the tokens filled as the first farmer gets them
        awaitText("Kendra Loni")
        awaitText("Send (2)")
    }

    @Test
    fun previewSendCreatesAndDispatchesThenShowsTheOngoingCampaign() {
        launch("campaign_creation")
        awaitText("Ravi Kulkarni • Loni")
        click("Select All")
        // Inserts the name and crop tokens, which the preview fills in from the first selected
        // farmer.
        click("{farmer_name}")
        click("{crop}")
        click("Preview Campaign")
        awaitRoute("campaign_preview")
        awaitText("Ravi Kulkarni Cotton (कपाशी)")
        click("Send (2)")
        awaitRoute("ongoing_campaign")
        val sent = campaign("Agricultural Advisory")
        // The recipients, in order, are the phones of f-1 and f-2: the two cotton growers in store
        // order.
        assertEquals(listOf("f-1", "f-2").map { id -> KendraDataStore.farmers.first { it.id == id }.phone }, sent.recipients.map { it.phone })
        // Either status passes, since the dispatch may already have finished by the time of the
        // check.
        assertTrue(sent.status in setOf("PROCESSING", "COMPLETED"))
        awaitText("Agricultural Advisory")
    }

    @Test
    @Config(qualifiers = "w320dp-h891dp-xxhdpi") // wider, a text field in a dialog never idles (robolectric#8460)
    fun ongoingMonitorShowsProgressAndPausesResumesStopsWithPacing() {
        seed("Soybean Spray", "PROCESSING", recipients = 300) // more than the 3 s polls deliver while the test runs
        launch("ongoing_campaign")
        awaitText("Farmer 2") // the first paced batch, as the server reports it
        awaitText("Dispatch Progress: ")
        click("Pause")
        await { campaign("Soybean Spray").status == "PAUSED" }
        // Opens the pacing dialog. Only the minimum is replaced, so 5-10s becomes 8-10s.
        click("⚡ Delay: 5-10s")
        field("Min delay (s)").performTextReplacement("8")
        click("OK")
        awaitText("⚡ Delay: 8-10s")
        click("Resume")
        await { campaign("Soybean Spray").status == "PROCESSING" }
        // The new minimum is read from the server after the resume has round-tripped.
        assertEquals(8, campaign("Soybean Spray").pacing.minDelaySeconds)
        awaitText("Pause") // the screen has taken the resumed state before Stop
        click("Stop")
        await { campaign("Soybean Spray").status == "CANCELLED" }
    }

    @Test
    fun historyShowsPastCampaignsWithTheirDeliveryShare() {
        // 3 of 4 sent gives the 75% share. The cancelled campaign with nothing sent gives 0%.
        seed("Onion Offer", "COMPLETED", recipients = 4, sent = 3)
        seed("Wheat Seeds", "CANCELLED", recipients = 2)
        launch("campaign_history")
        awaitText("75% Deliv.")
        awaitText("0% Deliv.")
        assertTrue(shows("Onion Offer") && shows("Wheat Seeds"))
    }
}
