package shop.agrix.pos.ui

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.Toast
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Rule
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import shop.agrix.pos.AgrixApplication
import shop.agrix.pos.data.remote.ApiClient
import shop.agrix.pos.data.remote.AuthSessionResponse
import shop.agrix.pos.data.remote.RegisterTenantRequest
import shop.agrix.pos.presentation.ui.MainActivity
import shop.agrix.pos.stubs.BackendStandIn
import shop.agrix.pos.stubs.StandInServer

/** Launches the real MainActivity (with a "route" extra where a job starts elsewhere) on the stand-in. */
@Config(qualifiers = "w411dp-h891dp-xxhdpi", shadows = [AppUiTest.AnyThreadToast::class])
abstract class AppUiTest {
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * The test clock resumes the screens' coroutines on OkHttp's threads (the app resumes them on
     * the main thread), so a toast may be made where no Looper runs; it is recorded all the same.
     */
    @Implements(Toast::class)
    class AnyThreadToast : ShadowToast() {
        @Implementation
        protected fun __constructor__(context: Context, looper: Looper?) {}
    }

    protected val app get() = AgrixApplication.instance
    protected val sm get() = app.securityManager
    protected val backend = StandInServer.backend
    private var scenario: ActivityScenario<MainActivity>? = null

    @After fun closeActivity() {
        scenario?.close()
        backend.latestRelease = null
    }

    protected fun launch(route: String? = null) {
        scenario?.close()
        scenario = ActivityScenario.launch(Intent(app, MainActivity::class.java).apply { route?.let { putExtra("route", it) } })
    }

    protected fun route(): String? {
        var r: String? = null
        scenario!!.onActivity { r = it.currentRoute?.value }
        return r
    }

    /** Waits for [cond], running the main looper meanwhile (main-dispatched coroutines resume there). */
    protected fun await(cond: () -> Boolean) = compose.waitUntil(15_000) { ShadowLooper.idleMainLooper(); cond() }
    protected fun awaitRoute(expected: String) = await { route() == expected }
    protected fun awaitText(text: String) = await { shows(text) }
    protected fun shows(text: String) = compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    protected fun awaitToast(text: String) = await { ShadowToast.getTextOfLatestToast()?.contains(text) == true }
    protected fun back() {
        compose.waitForIdle() // the back handler follows the stack once the screen has recomposed
        scenario!!.onActivity { it.onBackPressedDispatcher.onBackPressed() }
    }

    protected fun click(text: String, scroll: Boolean = false) =
        compose.onNode(hasText(text) and hasClickAction()).apply { if (scroll) performScrollTo() }.performClick()
    protected fun field(label: String, substring: Boolean = false): SemanticsNodeInteraction =
        compose.onNode(hasText(label, substring) and hasSetTextAction())
    protected fun type(label: String, value: String, substring: Boolean = false) = field(label, substring).performTextInput(value)

    /** An account made on the stand-in as the registration screen makes it (once per e-mail). */
    protected fun account(email: String, password: String = "khet-2026"): AuthSessionResponse = runBlocking {
        backend.read { accounts.firstOrNull { it.email == email } }?.let { a ->
            return@runBlocking AuthSessionResponse(user = a.user, tenant = backend.read { tenants[a.tenantId] })
        }
        ApiClient.service.registerTenant(
            RegisterTenantRequest(
                businessName = "Shree Krushi Kendra", phone = "9${System.nanoTime() % 1_000_000_000}".padEnd(10, '0'),
                email = email, password = password, address = "Market Road", villageOrCity = "Loni",
                district = "Ahmednagar", pincode = "413736", ownerName = "Anil Patil"
            )
        ).data!!
    }

    /** Stores [session] as a sign-in would. */
    protected fun signIn(session: AuthSessionResponse) = with(session) {
        sm.saveSession(accessToken, refreshToken, tenant!!.id, tenant!!.resolvedShopId, tenant!!.resolvedBusinessName,
            user.id, user.name, user.role)
    }

    /** A paid plan, set by test code only. */
    protected fun paidPlan(days: Int = 30, planName: String = "1-Month Paid Pilot Trial (₹799)") =
        sm.saveServerSubscriptionStatus(true, "ACTIVE", planName, "PILOT_1M", null, days)

    protected fun paidOnServer(tenantId: String) {
        val now = System.currentTimeMillis()
        backend.paidPlans[tenantId] = BackendStandIn.PaidPlan("PILOT_1M", now, now + 30 * BackendStandIn.DAY_MS)
    }
}
