/*
 * Drives the sign-in, registration, activation, update and logout screens against the local
 * backend, launching a route and working the Compose UI through helpers of AppUiTest. Accounts are
 * created on the backend first. OTP codes are read from its store by lowercased email, so no mail
 * is needed. The Compose main clock is moved on to skip countdowns, and the backend's locked read
 * gives a consistent view of its tenants and codes. A shadow Geocoder and a seeded last-known GPS
 * fix take the place of location services in the registration test.
 */
package shop.agrix.pos.ui

import android.Manifest
import android.content.ClipboardManager
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import androidx.compose.ui.test.performTextClearance
import java.io.File
import java.util.Locale
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import shop.agrix.pos.stubs.BackendStandIn

@RunWith(RobolectricTestRunner::class)
class SignInTest : AppUiTest() {
    /**
     * Appending System.nanoTime gives each run an email that no existing account holds, since
     * registration refuses a reused email with 409.
     */
    private fun email(tag: String) = "$tag-${System.nanoTime()}@kendra.in"

    @Test
    fun cleanStartShowsSplashThenLoginAndNoUpdateDialog() {
        launch()
        // The route is read straight after launch, before the splash moves on to login.
        assertEquals("splash", route())
        awaitRoute("login")
        awaitText("New Kendra? Register here")
        assertFalse(shows("Update Available"))
    }

    @Test
    fun startupChecksLockLapsedShopToMyPlanAndKeepPaidShopOnDashboard() {
        val session = account(email("lapsed"))
        signIn(session)
        // Startup sends the shop to My Plan, and the lock holds even when a different route such
        // as reports is launched.
        paidPlan(planName = "Local Plan") // the server says the shop is not subscribed
        launch()
        awaitRoute("my_plan")
        assertTrue(sm.isSubscriptionExpired())
        launch("reports")
        awaitRoute("my_plan")

        // The awaited name is the PILOT_1M entry of the backend's PLANS. It replaces the local
        // "Local Plan" name before the dashboard is allowed.
        paidOnServer(session.tenant!!.id)
        paidPlan(planName = "Local Plan")
        launch()
        await { sm.getPlanName() == "1-Month Paid Pilot Trial (₹799)" }
        awaitRoute("dashboard")
    }

    /** The device's geocoder, answering for the test's GPS fix. */
    @Implements(Geocoder::class)
    class KopargaonGeocoder {
        /**
         * For this test only, replaces Geocoder.getFromLocation. It ignores the coordinates and
         * maxResults and always returns this one address; its subAdminArea and postal code are
         * later expected on the registered tenant.
         */
        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> = listOf(Address(Locale.US).apply {
            setAddressLine(0, "Station Road, Kopargaon"); locality = "Kopargaon"; subAdminArea = "Ahmednagar"
            adminArea = "Maharashtra"; postalCode = "423601"
        })
    }

    @Test
    @Config(shadows = [KopargaonGeocoder::class])
    fun registerKendraWithAccountCheckEmailOtpGpsAddressAndPlan() {
        // Permission and a last known GPS fix are set before launch, so Auto-Detect GPS finds a
        // location without a real provider; its 19.58 latitude is what the screen echoes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)!!).setLastKnownLocation(
            LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply { latitude = 19.58; longitude = 74.47 })
        val mail = email("new")
        launch("registration")
        type("Owner Name", "Sunil Jadhav")
        // Builds a number of up to ten digits from "98" plus the low eight digits of nanoTime,
        // padded with 1s. For example, a remainder of 4521 gives 9845211111, so the phone changes
        // between runs and the duplicate-phone check does not trip.
        type("Mobile Number", "98${System.nanoTime() % 100_000_000}".padEnd(10, '1'))
        type("Email", mail)
        click("Verify")
        awaitText("Email OTP")
        // requestOtp keeps only the latest code per lowercased email, so this is the code Verify
        // just asked for.
        type("Email OTP", backend.otpFor(mail)!!)
        type("Password", "khet-2026")
        type("Confirm Password", "khet-2026")
        type("(Shop Name)", "Jadhav Agro", substring = true)
        click("📍 Auto-Detect GPS", scroll = true)
        awaitText("Detected: 19.58")
        click("7-Day Free Trial", scroll = true)
        click("Register Kendra", scroll = true)
        awaitRoute("my_plan")
        assertEquals("Jadhav Agro", sm.getShopName())
        // single fails the test if more than one tenant carries this email. District and pincode
        // come from the shadow geocoder's subAdminArea and postal code.
        val tenant = backend.read { tenants.values.single { it.email == mail } }
        assertEquals("Ahmednagar", tenant.district)
        assertEquals("423601", tenant.pincode)

        sm.clearSession() // signed out: a session on an unpaid plan is held on My Plan
        launch("registration") // the account check stops a second registration
        type("Email", mail)
        click("Verify")
        awaitText("Account already exists")
    }

    @Test
    fun passwordLoginShowsTheServersErrorThenSignsIn() {
        val mail = email("pw")
        val session = account(mail)
        launch("login")
        type("Email", mail)
        type("Password", "wrong-pass")
        click("Sign In")
        awaitToast("Invalid email or password")
        // The backend answers 401 INVALID_CREDENTIALS for a wrong password, and no token may be
        // stored after it.
        assertNull(sm.getAuthToken())
        compose.mainClock.advanceTimeBy(3_500)
        field("Password").performTextClearance()
        type("Password", "khet-2026")
        click("Sign In")
        // With no paid plan on the server, a successful login lands on My Plan, not the dashboard.
        awaitRoute("my_plan")
        assertEquals(session.tenant!!.id, sm.getTenantId())
        assertTrue(sm.isSessionValid())
    }

    @Test
    fun otpLoginRequestsResendsAfterCountdownAndVerifies() {
        val mail = email("otp")
        val session = account(mail)
        launch("login")
        click("Email OTP")
        type("Email", mail)
        click("Send OTP")
        await { backend.otpFor(mail) != null }
        val first = backend.otpFor(mail)
        awaitText("Resend OTP in 60s")
        // Moving 61 s carries the 60 s countdown past zero, so the resend button appears.
        compose.mainClock.advanceTimeBy(61_000)
        click("Resend OTP Now")
        // The resend counts only once both the backend's newest code and the code stored for this
        // email differ from the first.
        await { backend.read { lastOtp } != first && backend.otpFor(mail) != first }
        type("6-digit OTP", backend.otpFor(mail)!!)
        click("Verify & Sign In")
        awaitRoute("my_plan")
        assertEquals(session.tenant!!.id, sm.getTenantId())
    }

    @Test
    fun emailOtpScreenResendsAndVerifiesForTheEmailItShows() {
        val session = account("owner@shop.example")
        launch("email_otp")
        awaitText("sent to owner@shop.example")
        compose.mainClock.advanceTimeBy(61_000)
        click("Resend OTP Now")
        awaitToast("OTP resent to owner@shop.example")
        type("6-digit OTP", backend.otpFor("owner@shop.example")!!)
        click("Verify")
        awaitRoute("my_plan")
        assertEquals(session.tenant!!.id, sm.getTenantId())
    }

    @Test
    fun onboardingLeadsToActivationWhereTheLicenceServerRefusesTheCode() {
        // The backend's activate endpoint answers 400 INVALID_ACTIVATION_CODE, and its message is
        // the toast awaited below.
        paidPlan()
        launch("onboarding")
        type("Shop Name", "Sai Agro")
        type("Owner Name", "Ravi More")
        click("Get Started")
        awaitRoute("activation")
        click("Copy")
        val clip = app.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text
        // Copy must place the shop id held by sm on the clipboard.
        assertEquals(sm.getShopId(), clip.toString())
        type("Activation Code", "pilot-pay-1234")
        // The field upper-cases what is typed, so the lower-case input is shown as PILOT-PAY-1234.
        awaitText("PILOT-PAY-1234")
        click("Activate Now")
        awaitToast("Invalid, expired, or already used activation code.")
        assertEquals("activation", route())
    }

    @Test
    fun updateDialogDownloadsTheApkChecksItAndStartsTheInstaller() {
        // Each byte is i*7 truncated to a byte, for example index 40 gives 280, which wraps to 24.
        // This yields a 6000-byte body whose SHA-256 check-update reports.
        val apk = ByteArray(6000) { (it * 7).toByte() }
        // check-update offers a release only when its versionCode is above the one the app sends,
        // so 999 is offered here.
        backend.latestRelease = BackendStandIn.Release(999, "9.9.9", apk)
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        launch("login")
        awaitText("New: v9.9.9")
        click("Download Update")
        await { shadowOf(app).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        assertEquals("application/vnd.android.package-archive", shadowOf(app).nextStartedActivity.type)
        assertArrayEquals(apk, File(app.cacheDir, "agrixs-update.apk").readBytes())

        launch("login") // the server's file changes after the check: the checksum refuses it
        awaitText("New: v9.9.9")
        // The hash was fetched for the first bytes; swapping in the reversed array now makes the
        // downloaded file fail that hash, and the app must delete it.
        backend.latestRelease = BackendStandIn.Release(999, "9.9.9", apk.reversedArray())
        click("Download Update")
        awaitText("Checksum mismatch")
        assertFalse(File(app.cacheDir, "agrixs-update.apk").exists())
    }

    @Test
    fun logOutClearsTheSessionAndReturnsToLogin() {
        val session = account(email("out"))
        signIn(session)
        paidOnServer(session.tenant!!.id)
        // Settings is reachable only when the server also reports a paid plan; otherwise startup
        // would hold the session on My Plan.
        paidPlan()
        launch("settings")
        click("Logout", scroll = true)
        awaitRoute("login")
        assertNull(sm.getAuthToken())
    }
}
