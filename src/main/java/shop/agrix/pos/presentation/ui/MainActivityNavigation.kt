package shop.agrix.pos.presentation.ui

import android.widget.Toast
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope
import shop.agrix.pos.data.local.security.SecurityManager
import shop.agrix.pos.data.remote.AppUpdateResponse
import shop.agrix.pos.data.sync.SyncManager
import shop.agrix.pos.presentation.navigation.Screen

/**
 * The navigation that MainActivityContent and the handler classes call: a locked kendra may only
 * open the auth screens and My Plan. Marketplace and Subscription are not in that list, so while
 * expired a move to either of them ends on My Plan.
 */
fun navigateTo(
    securityManager: SecurityManager,
    activity: MainActivity,
    backStack: SnapshotStateList<String>,
    currentRoute: MutableState<String>,
    route: String
) {
    if (securityManager.isSubscriptionExpired() &&
        route != Screen.Login.route &&
        route != Screen.Registration.route &&
        route != Screen.EmailOtp.route &&
        route != Screen.Splash.route &&
        route != Screen.MyPlan.route
    ) {
        Toast.makeText(
            activity,
            "Kendra is locked. Please renew or activate your subscription.",
            Toast.LENGTH_SHORT
        ).show()
        // The current route is not pushed here, so the blocked screen never enters the back stack.
        currentRoute.value = Screen.MyPlan.route
        return
    }
    // Push before switching: every forward move grows the stack by one, including a move to the
    // route already shown.
    backStack.add(currentRoute.value)
    currentRoute.value = route
}

fun navigateBack(
    securityManager: SecurityManager,
    activity: MainActivity,
    backStack: SnapshotStateList<String>,
    currentRoute: MutableState<String>
) {
    // While expired, My Plan is a dead end for in-app back.
    if (securityManager.isSubscriptionExpired() && currentRoute.value == Screen.MyPlan.route) {
        Toast.makeText(
            activity,
            "Kendra is locked. Renew your subscription to access features.",
            Toast.LENGTH_SHORT
        ).show()
        return
    }
    // On an empty stack, back does nothing and the route stays as it is.
    if (backStack.isNotEmpty()) {
        currentRoute.value = backStack.removeAt(backStack.size - 1)
    }
}

internal fun invokeNavigateTo(
    securityManager: SecurityManager,
    activity: MainActivity,
    backStack: SnapshotStateList<String>,
    currentRoute: MutableState<String>,
    route: String
) = navigateTo(securityManager, activity, backStack, currentRoute, route)

internal fun invokeNavigateBack(
    securityManager: SecurityManager,
    activity: MainActivity,
    backStack: SnapshotStateList<String>,
    currentRoute: MutableState<String>
) = navigateBack(securityManager, activity, backStack, currentRoute)

/** The same helpers gathered in one object, as some handlers call them. */
object MainActivityContentHelpers {
    fun navigateTo(
        securityManager: SecurityManager,
        activity: MainActivity,
        backStack: SnapshotStateList<String>,
        currentRoute: MutableState<String>,
        route: String
    ) = shop.agrix.pos.presentation.ui.navigateTo(securityManager, activity, backStack, currentRoute, route)

    fun navigateBack(
        securityManager: SecurityManager,
        activity: MainActivity,
        backStack: SnapshotStateList<String>,
        currentRoute: MutableState<String>
    ) = shop.agrix.pos.presentation.ui.navigateBack(securityManager, activity, backStack, currentRoute)

    fun setCurrentRoute(currentRoute: MutableState<String>, route: String) { currentRoute.value = route }
    fun setPlanActive(isPlanActive: MutableState<Boolean>, active: Boolean) { isPlanActive.value = active }
    fun setActiveUpdateInfo(activeUpdateInfo: MutableState<AppUpdateResponse?>, info: AppUpdateResponse) {
        activeUpdateInfo.value = info
    }
}

internal fun setCurrentRoute(currentRoute: MutableState<String>, route: String) { currentRoute.value = route }

/** Reaches the route holder the activity's content registered; does nothing before it exists. */
internal fun setCurrentRoute(activity: MainActivity, route: String) { activity.currentRoute?.value = route }

// The bill, payment and farmer holders of MainActivityContent, as the handler classes read them.
internal fun setPaymentMode(state: MutableState<String>, value: String) { state.value = value }
internal fun getPaymentMode(state: MutableState<String>): String = state.value
internal fun setPaidAmount(state: MutableDoubleState, value: Double) { state.doubleValue = value }
internal fun getPaidAmount(state: MutableDoubleState): Double = state.doubleValue
internal fun setBalanceAmount(state: MutableDoubleState, value: Double) { state.doubleValue = value }
internal fun getBalanceAmount(state: MutableDoubleState): Double = state.doubleValue
internal fun getBillTotal(state: MutableDoubleState): Double = state.doubleValue
internal fun setActiveBillId(state: MutableState<String>, value: String) { state.value = value }
internal fun getActiveBillId(state: MutableState<String>): String = state.value
internal fun setActiveCustomerId(state: MutableState<String>, value: String) { state.value = value }
internal fun setFarmerName(state: MutableState<String>, value: String) { state.value = value }
internal fun getFarmerName(state: MutableState<String>): String = state.value
internal fun setFarmerPhone(state: MutableState<String>, value: String) { state.value = value }
internal fun getFarmerPhone(state: MutableState<String>): String = state.value
internal fun setPendingBillTotal(state: MutableDoubleState, value: Double) { state.doubleValue = value }
internal fun setPendingFarmerName(state: MutableState<String>, value: String) { state.value = value }
internal fun setPendingFarmerPhone(state: MutableState<String>, value: String) { state.value = value }

internal suspend fun runSync(syncManager: SyncManager) { syncManager.processSyncQueue() }

@Suppress("FunctionName")
internal fun LoginSubmitBlock(
    email: String,
    password: String,
    securityManager: SecurityManager,
    activity: MainActivity,
    backStack: SnapshotStateList<String>,
    currentRoute: MutableState<String>
): suspend CoroutineScope.() -> Unit = {
    loginWithPassword(email, password, securityManager, activity, backStack, currentRoute)
}
