package shop.agrix.pos.presentation.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope
import shop.agrix.pos.AgrixApplication
import shop.agrix.pos.data.local.security.SecurityManager
import shop.agrix.pos.data.remote.AppUpdateResponse
import shop.agrix.pos.data.sync.SyncManager
import shop.agrix.pos.util.AppUpdateManager

// The handlers MainActivityContent hands to its screens, each built from the class whose
// constructor takes the same values.

internal suspend fun subscriptionCheck(
    securityManager: SecurityManager,
    appUpdateManager: AppUpdateManager,
    activeUpdateInfo: MutableState<AppUpdateResponse?>,
    activity: MainActivity,
    isPlanActive: MutableState<Boolean>
) = runStartupChecks(securityManager, appUpdateManager, activeUpdateInfo, activity, isPlanActive)

internal fun splashFinished(securityManager: SecurityManager, currentRoute: MutableState<String>) =
    LoginRouteChooser(securityManager, currentRoute)

internal fun loginSubmit(
    scope: CoroutineScope, securityManager: SecurityManager, activity: MainActivity,
    backStack: SnapshotStateList<String>, currentRoute: MutableState<String>
) = LoginSubmit(scope, securityManager, activity, backStack, currentRoute)

internal fun loginFailed(scope: CoroutineScope, activity: MainActivity) = SendOtpHandler(scope, activity)

internal fun loginSuccess(
    scope: CoroutineScope, securityManager: SecurityManager, activity: MainActivity,
    backStack: SnapshotStateList<String>, currentRoute: MutableState<String>
) = OtpVerifyHandler(scope, securityManager, activity, backStack, currentRoute)

internal fun registrationSubmit(
    scope: CoroutineScope, securityManager: SecurityManager, activity: MainActivity,
    backStack: SnapshotStateList<String>, currentRoute: MutableState<String>
) = RegisterTenantAction(scope, securityManager, activity, backStack, currentRoute)

internal fun emailOtpVerify(
    scope: CoroutineScope, securityManager: SecurityManager, activity: MainActivity,
    backStack: SnapshotStateList<String>, currentRoute: MutableState<String>, email: String
) = OtpSubmitHandler(scope, securityManager, activity, backStack, currentRoute, email)

internal fun emailOtpResend(scope: CoroutineScope, activity: MainActivity, email: String) =
    ResendOtpHandler(scope, activity, email)

/** Copies the shop id to the clipboard, to be sent when asking for an activation code. */
internal fun activationCopyShopId(activity: MainActivity, currentRoute: MutableState<String>): (String) -> Unit = { shopId ->
    val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText("Shop ID", shopId))
    Toast.makeText(activity, "Shop ID $shopId copied", Toast.LENGTH_SHORT).show()
}

internal fun activationActivateNow(activity: MainActivity, currentRoute: MutableState<String>) =
    LicenseActivatedHandler(activity, currentRoute)

internal fun dashboardSyncNow(scope: CoroutineScope, syncManager: SyncManager) = LaunchSyncAction(scope, syncManager)

internal fun dashboardRefresh(scope: CoroutineScope, syncManager: SyncManager) = SyncQueueRunner(scope, syncManager)

internal fun newBillConfirm(
    pendingBillTotal: MutableDoubleState, pendingFarmerName: MutableState<String>, pendingFarmerPhone: MutableState<String>,
    securityManager: SecurityManager, activity: MainActivity, backStack: SnapshotStateList<String>, currentRoute: MutableState<String>
) = PaymentNavigator(pendingBillTotal, pendingFarmerName, pendingFarmerPhone, securityManager, activity, backStack, currentRoute)

internal fun paymentConfirm(
    pendingPaymentMode: MutableState<String>, pendingPaidAmount: MutableDoubleState, pendingBalanceAmount: MutableDoubleState,
    activeBillId: MutableState<String>, securityManager: SecurityManager, activity: MainActivity,
    backStack: SnapshotStateList<String>, currentRoute: MutableState<String>
) = CreateBillAction(pendingPaymentMode, pendingPaidAmount, pendingBalanceAmount, activeBillId, securityManager, activity, backStack, currentRoute)

internal fun billDetailsBack(backStack: SnapshotStateList<String>, currentRoute: MutableState<String>) =
    GoToDashboardAction(backStack, currentRoute)

internal fun billDetailsPrint(
    securityManager: SecurityManager, invoiceDate: String, app: AgrixApplication, context: Context,
    activeBillId: MutableState<String>, pendingFarmerName: MutableState<String>, pendingFarmerPhone: MutableState<String>,
    pendingBillTotal: MutableDoubleState, pendingPaidAmount: MutableDoubleState, pendingBalanceAmount: MutableDoubleState,
    pendingPaymentMode: MutableState<String>
) = PrintInvoiceAction(
    securityManager, invoiceDate, app, context, activeBillId, pendingFarmerName, pendingFarmerPhone,
    pendingBillTotal, pendingPaidAmount, pendingBalanceAmount, pendingPaymentMode
)

internal fun billDetailsShare(
    securityManager: SecurityManager, invoiceDate: String, context: Context, pendingFarmerPhone: MutableState<String>,
    activeBillId: MutableState<String>, pendingFarmerName: MutableState<String>, pendingBillTotal: MutableDoubleState,
    pendingPaymentMode: MutableState<String>, pendingPaidAmount: MutableDoubleState, pendingBalanceAmount: MutableDoubleState
) = SendWhatsAppAction(
    securityManager, invoiceDate, context, pendingFarmerPhone, activeBillId, pendingFarmerName,
    pendingBillTotal, pendingPaymentMode, pendingPaidAmount, pendingBalanceAmount
)

internal fun customersSelect(
    activeCustomerId: MutableState<String>, securityManager: SecurityManager, activity: MainActivity,
    backStack: SnapshotStateList<String>, currentRoute: MutableState<String>
) = SelectCustomerAction(activeCustomerId, securityManager, activity, backStack, currentRoute)

internal fun customersEdit(
    pendingFarmerName: MutableState<String>, pendingFarmerPhone: MutableState<String>, securityManager: SecurityManager,
    activity: MainActivity, backStack: SnapshotStateList<String>, currentRoute: MutableState<String>
) = SelectFarmerAction(pendingFarmerName, pendingFarmerPhone, securityManager, activity, backStack, currentRoute)

internal fun creditSelect(
    activeCustomerId: MutableState<String>, securityManager: SecurityManager, activity: MainActivity,
    backStack: SnapshotStateList<String>, currentRoute: MutableState<String>
) = CustomerNavigation32(activeCustomerId, securityManager, activity, backStack, currentRoute)

internal fun campaignCreationSave(
    title: MutableState<String>, segment: MutableState<String>, message: MutableState<String>, imageUri: MutableState<Uri?>,
    recipientCount: MutableIntState, selectedFarmerIds: MutableState<List<String>>, securityManager: SecurityManager,
    activity: MainActivity, backStack: SnapshotStateList<String>, currentRoute: MutableState<String>
) = OpenCampaignPreviewAction(
    title, segment, message, imageUri, recipientCount, selectedFarmerIds, securityManager, activity, backStack, currentRoute
)

internal fun myPlanRenew(
    backStack: SnapshotStateList<String>, isPlanActive: MutableState<Boolean>, currentRoute: MutableState<String>
) = ResetToDashboard(backStack, isPlanActive, currentRoute)

internal fun settingsSignOut(
    scope: CoroutineScope, activity: MainActivity, appUpdateManager: AppUpdateManager,
    activeUpdateInfo: MutableState<AppUpdateResponse?>
) = LaunchUpdateCheck(scope, activity, appUpdateManager, activeUpdateInfo)

internal fun settingsDataSync(
    securityManager: SecurityManager, backStack: SnapshotStateList<String>, currentRoute: MutableState<String>
) = Logout(securityManager, backStack, currentRoute)
