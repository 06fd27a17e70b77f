/*
 * Renders the whole app as one route-driven screen switch: the string in currentRoute picks which
 * screen composable the when block draws, and navigationStack keeps earlier routes for going back.
 * The bill, payment, customer and campaign-draft values are remembered here and passed to callback
 * builders such as paymentConfirm and campaignCreationSave, so one screen can write values that a
 * later screen reads. On first composition a LaunchedEffect runs subscriptionCheck. Every
 * composition then re-reads the subscription status and moves any non-auth route to My Plan while
 * it is inactive. An update dialog is drawn over the current screen whenever updateInfo holds a
 * response.
 */
package shop.agrix.pos.presentation.ui

import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import shop.agrix.pos.AgrixApplication
import shop.agrix.pos.data.local.security.SecurityManager
import shop.agrix.pos.data.remote.AppUpdateResponse
import shop.agrix.pos.data.sync.SyncManager
import shop.agrix.pos.presentation.navigation.Screen
import shop.agrix.pos.presentation.ui.auth.*
import shop.agrix.pos.presentation.ui.billing.*
import shop.agrix.pos.presentation.ui.campaigns.*
import shop.agrix.pos.presentation.ui.common.*
import shop.agrix.pos.presentation.ui.customers.*
import shop.agrix.pos.presentation.ui.dashboard.*
import shop.agrix.pos.presentation.ui.inventory.*
import shop.agrix.pos.presentation.ui.operations.*
import shop.agrix.pos.presentation.ui.settings.*
import shop.agrix.pos.util.AppUpdateManager

@Composable
fun MainActivityContent(
    syncManager: SyncManager,
    securityManager: SecurityManager,
    startRouteExtra: String?,
    activity: MainActivity,
) {
    // This scope is tied to this composition, so coroutines launched through it by the login, OTP,
    // sync and update callbacks are cancelled when MainActivityContent leaves composition.
    val coroutineScope = rememberCoroutineScope()
    val currentRoute = remember { mutableStateOf(startRouteExtra ?: "splash") }
    // Registered so the startup checks, which get only the activity, can change the route.
    activity.currentRoute = currentRoute
    // Holds route strings, not screens. Because it is a snapshot list, BackHandler's enabled flag
    // is recomputed when the stack fills or empties.
    val navigationStack = remember { mutableStateListOf<String>() }
    // Read from SecurityManager only once, on first composition. subscriptionCheck and myPlanRenew
    // receive the holder so they can update it later.
    val isSubscriptionActive = remember {
        mutableStateOf(securityManager.isSubscriptionActive())
    }
    // Written through customersSelect and creditSelect and read by Customer360Screen, so the
    // customer_360 route itself does not need to carry the id.
    val selectedCustomerId = remember { mutableStateOf("c-101") }
    val lastRecordedBillId = remember { mutableStateOf("AGX-8942") }
    val lastRecordedTotal = remember { mutableDoubleStateOf(3850.0) }
    val pendingCustomerName = remember { mutableStateOf("Ravi Kulkarni") }
    val pendingCustomerPhone = remember { mutableStateOf("9000012345") }
    val pendingBillTotal = remember { mutableDoubleStateOf(3850.0) }
    // Passed to paymentConfirm, which can replace this initial "UPI" with the method the user
    // confirms. Bill details and the share text then read it back.
    val selectedPaymentMethod = remember { mutableStateOf("UPI") }
    val selectedPartialAmount = remember { mutableDoubleStateOf(0.0) }
    val campaignDraftName = remember { mutableStateOf("Cotton Advisory") }
    val campaignDraftSegment = remember { mutableStateOf("Cotton Farmers") }
    val campaignDraftMessage =
        remember { mutableStateOf("Namaskar {farmer_name}ji, please check crops.") }
    val campaignDraftMediaUri = remember { mutableStateOf<Uri?>(null) }
    val campaignDraftFrequency = remember { mutableIntStateOf(4) }
    // The list is held as an immutable value, so a change only shows up when the whole list is
    // replaced, not when it is edited in place.
    val campaignDraftPreHeaders = remember { mutableStateOf<List<String>>(emptyList()) }

    // Created once and shared by subscriptionCheck and the Settings update check, so both feed the
    // same updateInfo holder.
    val appUpdateManager = remember { AppUpdateManager(activity) }
    // A non-null value shows AppUpdateDialog over whatever screen is current. Dismissing the
    // dialog sets it back to null.
    val updateInfo = remember { mutableStateOf<AppUpdateResponse?>(null) }

    // Shows 0 until the flow emits. Later emissions recompose the dashboard's pending-sync badge.
    val pendingSyncCount by syncManager.pendingSyncCount.collectAsState(initial = 0)

    // The Unit key runs subscriptionCheck once, when this composable enters composition. It does
    // not rerun on recompositions and restarts only if the composable leaves and comes back.
    LaunchedEffect(Unit) {
        subscriptionCheck(securityManager, appUpdateManager, updateInfo, activity, isSubscriptionActive)
    }

    // A locked kendra may only open the auth screens and My Plan (MainActivityNavigation.kt).
    fun navigateTo(route: String) = shop.agrix.pos.presentation.ui.navigateTo(securityManager, activity, navigationStack, currentRoute, route)

    // These local wrappers bind the shared security manager, activity, stack and route state, so
    // the screen lambdas below only need to pass a target route.
    fun navigateBack() = shop.agrix.pos.presentation.ui.navigateBack(securityManager, activity, navigationStack, currentRoute)

    // This is read straight from SecurityManager on every composition rather than from the
    // isSubscriptionActive holder, so the redirect below uses the stored status at the moment of
    // each pass.
    val isSubscriptionExpired = !securityManager.isSubscriptionActive()

    // Security Guard: Redirect to My Plan if subscription is expired.
    // Allow Splash to finish so that session can be verified.
    val isAuthRoute = currentRoute.value == Screen.Login.route ||
            currentRoute.value == Screen.Registration.route ||
            currentRoute.value == Screen.EmailOtp.route ||
            currentRoute.value == Screen.Splash.route

    // Writing currentRoute during composition starts another pass. On that pass the route is
    // already MyPlan, so the inner check stops any further write. Example: expired on Dashboard,
    // then the route becomes MyPlan, then the next pass finds an exempt route and leaves it.
    // Onboarding and Activation are not in the auth list, so they are redirected too.
    if (isSubscriptionExpired && !isAuthRoute) {
        if (currentRoute.value != Screen.MyPlan.route && currentRoute.value != Screen.Marketplace.route && currentRoute.value != Screen.Subscription.route) {
            currentRoute.value = Screen.MyPlan.route
        }
    }

    // When the stack is empty, or the subscription is inactive, this handler is off and system
    // back falls through to the next handler or the activity's default. That keeps an expired user
    // from backing out of My Plan with the system back button.
    BackHandler(
        enabled = navigationStack.isNotEmpty() && securityManager.isSubscriptionActive(),
        onBack = { navigateBack() }
    )

    // Box stacks its children, so the update dialog, composed after the when block, draws on top
    // of the selected screen.
    Box(modifier = Modifier.fillMaxSize()) {
        // The route is read once so every branch compares the same value. Branches are tested from
        // top to bottom, and the first match wins.
        val route = currentRoute.value
        when {
            // The splash reports whether SecurityManager holds a valid session, and splashFinished
            // decides where currentRoute goes next.
            route == Screen.Splash.route -> {
                SplashScreen(
                    hasValidSession = securityManager.isSessionValid(),
                    onSplashFinished = splashFinished(securityManager, currentRoute),
                )
            }

            route == Screen.Login.route -> {
                LoginScreen(
                    onLoginSubmit = loginSubmit(coroutineScope, securityManager, activity, navigationStack, currentRoute),
                    onLoginFailed = loginFailed(coroutineScope, activity),
                    onLoginSuccess = loginSuccess(coroutineScope, securityManager, activity, navigationStack, currentRoute),
                    onRegistrationClick = { navigateTo(Screen.Registration.route) },
                )
            }

            route == Screen.Registration.route -> {
                RegistrationScreen(
                    onLoginClick = { navigateTo(Screen.Login.route) },
                    onRegisterSubmit = registrationSubmit(coroutineScope, securityManager, activity, navigationStack, currentRoute),
                )
            }

            route == Screen.EmailOtp.route -> {
                // This fixed address is given to the screen and to both the verify and resend
                // callbacks, so all three use the same email.
                val otpEmail = "owner@shop.example"
                EmailOtpScreen(
                    email = otpEmail,
                    onOtpVerify = emailOtpVerify(coroutineScope, securityManager, activity, navigationStack, currentRoute, otpEmail),
                    onResendClick = emailOtpResend(coroutineScope, activity, otpEmail),
                )
            }

            route == Screen.Onboarding.route -> {
                OnboardingScreen(
                    onGetStartedClick = { _, _ -> navigateTo(Screen.Activation.route) }
                )
            }

            route == Screen.Activation.route -> {
                // This fallback id is shown only when SecurityManager returns no shop id.
                val shopId = securityManager.getShopId() ?: "AGX-MAH-00042"
                // Keyed on activity, so both callbacks are rebuilt only when the activity instance
                // changes. The currentRoute they capture is the same remembered holder.
                val onCopyShopId = remember(activity) { activationCopyShopId(activity, currentRoute) }
                val onActivateNow = remember(activity) { activationActivateNow(activity, currentRoute) }
                // The plan name and daysLeft are fixed literals here, not read from
                // SecurityManager.
                ActivationScreen(
                    shopId = shopId,
                    planName = "1-Month Paid Pilot Trial (₹799)",
                    daysLeft = 28,
                    onCopyShopId = onCopyShopId,
                    onActivateNow = onActivateNow
                )
            }

            route == Screen.Dashboard.route -> {
                DashboardScreen(
                    shopName = securityManager.getShopName() ?: "My Krushi Kendra",
                    pendingSyncCount = pendingSyncCount,
                    onSyncNowClick = dashboardSyncNow(coroutineScope, syncManager),
                    onNavigate = { target -> navigateTo(target) }
                )
            }

            // Both routes open the same screen. Proceeding hands newBillConfirm the total,
            // customer name and phone holders to fill before it navigates.
            route == Screen.NewBill.route ||
                    route == Screen.Billing.route -> {
                NewBillScreen(
                    onBack = { navigateBack() },
                    onProductSearchClick = { navigateTo(Screen.ProductSearch.route) },
                    onProceedToPayment = newBillConfirm(
                        lastRecordedTotal,
                        pendingCustomerName,
                        pendingCustomerPhone,
                        securityManager,
                        activity,
                        navigationStack,
                        currentRoute
                    )
                )
            }

            // Choosing a product only pops back to the previous route. No product value is passed
            // back through this callback.
            route == Screen.ProductSearch.route -> {
                ProductSearchScreen(
                    onBack = { navigateBack() },
                    onProductSelected = { navigateBack() }
                )
            }

            // The amount shown is lastRecordedTotal, while paymentConfirm receives
            // pendingBillTotal and selectedPartialAmount. That split is why bill details can show
            // paid and due amounts apart from the total.
            route == Screen.Payment.route -> {
                PaymentScreen(
                    totalAmount = lastRecordedTotal.doubleValue,
                    customerName = pendingCustomerName.value,
                    onBack = { navigateBack() },
                    onConfirmPayment = paymentConfirm(
                        selectedPaymentMethod,
                        pendingBillTotal,
                        selectedPartialAmount,
                        lastRecordedBillId,
                        securityManager,
                        activity,
                        navigationStack,
                        currentRoute
                    )
                )
            }

            // startsWith matches any route that begins with this prefix. The bill shown comes from
            // shared state, not from the route text.
            route.startsWith("bill_details") -> {
                val context = LocalContext.current
                // This cast throws ClassCastException if the application object is not an
                // AgrixApplication.
                val app = context.applicationContext as AgrixApplication
                // Remembered inside this branch, so the time is fixed while the screen stays open
                // and taken again after leaving and re-entering. Locale.ENGLISH keeps month
                // abbreviations in English whatever the device locale is.
                val currentDate = remember {
                    SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.ENGLISH).format(Date())
                }
                BillDetailsScreen(
                    billId = lastRecordedBillId.value,
                    customerName = pendingCustomerName.value,
                    customerPhone = pendingCustomerPhone.value,
                    total = lastRecordedTotal.doubleValue,
                    paidAmount = pendingBillTotal.doubleValue,
                    dueAmount = selectedPartialAmount.doubleValue,
                    paymentMethod = selectedPaymentMethod.value,
                    onBack = remember { billDetailsBack(navigationStack, currentRoute) },
                    onPrint = billDetailsPrint(securityManager, currentDate, app, context, lastRecordedBillId, pendingCustomerName, pendingCustomerPhone, lastRecordedTotal, pendingBillTotal, selectedPartialAmount, selectedPaymentMethod),
                    onShareWhatsApp = billDetailsShare(securityManager, currentDate, context, pendingCustomerPhone, lastRecordedBillId, pendingCustomerName, lastRecordedTotal, selectedPaymentMethod, pendingBillTotal, selectedPartialAmount)
                )
            }

            // Adding a customer goes through customersSelect, which gets the selected-id holder.
            // Tapping a customer goes through customersEdit, which gets the pending name and phone
            // holders.
            route == Screen.Customers.route -> {
                CustomersScreen(
                    onBack = { navigateBack() },
                    onAddCustomer = customersSelect(selectedCustomerId, securityManager, activity, navigationStack, currentRoute),
                    onCustomerClick = customersEdit(pendingCustomerName, pendingCustomerPhone, securityManager, activity, navigationStack, currentRoute)
                )
            }

            // Like bill_details, this matches by prefix. The customer shown comes from
            // selectedCustomerId.
            route.startsWith("customer_360") -> {
                Customer360Screen(
                    customerId = selectedCustomerId.value,
                    onBack = { navigateBack() },
                    onEditCustomer = { _, _ -> navigateTo(Screen.Customers.route) },
                    onCollectPayment = { navigateTo(Screen.Payments.route) }
                )
            }

            route == Screen.Credit.route -> {
                CreditScreen(
                    onBack = { navigateBack() },
                    onCustomerClick = creditSelect(selectedCustomerId, securityManager, activity, navigationStack, currentRoute),
                    onCollectPayment = { navigateTo(Screen.Payments.route) }
                )
            }

            // The mark-as-paid action is an empty lambda, so tapping it changes no state here.
            route == Screen.Payments.route -> {
                PaymentsScreen(
                    onBack = { navigateBack() },
                    onMarkAsPaid = {}
                )
            }

            // Products and Inventory share one screen, so either route opens the same list.
            route == Screen.Products.route ||
                    route == Screen.Inventory.route -> {
                ProductsScreen(
                    onBack = { navigateBack() }
                )
            }

            route == Screen.Suppliers.route -> {
                SuppliersScreen(
                    onBack = { navigateBack() }
                )
            }

            route == Screen.Crops.route -> {
                CropsScreen(
                    onBack = { navigateBack() }
                )
            }

            route == Screen.LiveSupport.route -> {
                LiveSupportScreen(
                    onBack = { navigateBack() }
                )
            }

            // Pause and Resume both open the ongoing-campaign screen, and Stop opens history. Each
            // goes through navigateTo, so the campaign list is left on the stack for back.
            route == Screen.Campaigns.route -> {
                CampaignsScreen(
                    onBack = { navigateBack() },
                    onCreateCampaign = { navigateTo(Screen.CampaignCreation.route) },
                    onPauseClick = { navigateTo(Screen.OngoingCampaign.route) },
                    onResumeClick = { navigateTo(Screen.OngoingCampaign.route) },
                    onStopClick = { navigateTo(Screen.CampaignHistory.route) },
                    onConnectWhatsApp = { navigateTo(Screen.WhatsAppConnection.route) }
                )
            }

            route == Screen.WhatsAppConnection.route -> {
                WhatsAppConnectionScreen(
                    onBack = { navigateBack() }
                )
            }

            route == Screen.CampaignCreation.route -> {
                CampaignCreationScreen(
                    onBack = { navigateBack() },
                    onNext = campaignCreationSave(
                        campaignDraftName,
                        campaignDraftSegment,
                        campaignDraftMessage,
                        campaignDraftMediaUri,
                        campaignDraftFrequency,
                        campaignDraftPreHeaders,
                        securityManager,
                        activity,
                        navigationStack,
                        currentRoute
                    )
                )
            }

            // Every field is read from the draft holders that campaignCreationSave wrote. Sending
            // a batch only navigates to the ongoing-campaign screen.
            route == Screen.CampaignPreview.route -> {
                CampaignPreviewScreen(
                    campaignName = campaignDraftName.value,
                    segmentName = campaignDraftSegment.value,
                    messageText = campaignDraftMessage.value,
                    mediaUri = campaignDraftMediaUri.value,
                    frequency = campaignDraftFrequency.intValue,
                    preHeaders = campaignDraftPreHeaders.value,
                    onBack = { navigateBack() },
                    onSendBatch = { navigateTo(Screen.OngoingCampaign.route) }
                )
            }

            route == Screen.OngoingCampaign.route -> {
                OngoingCampaignScreen(
                    onBack = { navigateBack() },
                    onPauseCampaign = { navigateTo(Screen.Campaigns.route) },
                    onStopBatch = { navigateTo(Screen.CampaignHistory.route) }
                )
            }

            route == Screen.CampaignHistory.route -> {
                CampaignHistoryScreen(
                    onBack = { navigateBack() }
                )
            }

            route == Screen.Storefront.route -> {
                StorefrontScreen(
                    onBack = { navigateBack() }
                )
            }

            route == Screen.Reports.route -> {
                ReportsScreen(
                    onBack = { navigateBack() }
                )
            }

            route == Screen.Documents.route -> {
                DocumentsScreen(
                    onBack = { navigateBack() }
                )
            }

            route == Screen.Loyalty.route -> {
                LoyaltyScreen(
                    onBack = { navigateBack() }
                )
            }

            route == Screen.MyPlan.route ||
                    route == Screen.Marketplace.route ||
                    route == Screen.Subscription.route -> {
                MyPlanScreen(
                    onBack = { navigateBack() },
                    isExpired = securityManager.isSubscriptionExpired(),
                    onOpenMarketplace = remember { myPlanRenew(navigationStack, isSubscriptionActive, currentRoute) }
                )
            }

            // The check-update action gets coroutineScope, activity, appUpdateManager and
            // updateInfo, so its result can set updateInfo and raise the dialog. The logout action
            // gets securityManager, the stack and the route holder.
            route == Screen.Settings.route -> {
                SettingsScreen(
                    onNavigateToProfile = { navigateTo(Screen.Profile.route) },
                    onNavigateToPrinterSettings = { navigateTo(Screen.PrinterSettings.route) },
                    onNavigateBack = { navigateBack() },
                    onNavigateToSubscription = { navigateTo(Screen.Subscription.route) },
                    onCheckUpdate = settingsSignOut(coroutineScope, activity, appUpdateManager, updateInfo),
                    onLogout = settingsDataSync(securityManager, navigationStack, currentRoute)
                )
            }

            route == Screen.PrinterSettings.route -> {
                PrinterSettingsScreen(
                    onNavigateBack = { navigateBack() }
                )
            }

            route == Screen.Profile.route -> {
                ProfileScreen(
                    onNavigateBack = { navigateBack() }
                )
            }

            else -> {
                // Any route not matched above draws the dashboard without changing currentRoute.
                // Here the sync button goes through dashboardRefresh instead of dashboardSyncNow.
                DashboardScreen(
                    shopName = securityManager.getShopName() ?: "My Krushi Kendra",
                    pendingSyncCount = pendingSyncCount,
                    onSyncNowClick = dashboardRefresh(coroutineScope, syncManager),
                    onNavigate = { target -> navigateTo(target) }
                )
            }
        }

        // Optional check for update dialog
        updateInfo.value?.let { info ->
            AppUpdateDialog(
                updateInfo = info,
                onDismiss = remember { { updateInfo.value = null } }
            )
        }
    }
}
