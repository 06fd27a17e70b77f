/*
 * Defines the fixed set of navigation destinations as a sealed class, each a singleton object
 * holding a route string and a display title. Callers navigate by route. The two destinations that
 * take an argument have a placeholder in braces and a createRoute helper that builds a concrete
 * path. Because the class is sealed, a when over Screen can be checked against this list for
 * exhaustiveness.
 */
package shop.agrix.pos.presentation.navigation

import androidx.annotation.StringRes

/**
 * route is the string passed to navigation, and title is a hardcoded label. titleResId is an
 * optional string resource that no object here sets, so it is null for every entry.
 */
sealed class Screen(
    val route: String,
    @StringRes val titleResId: Int? = null,
    val title: String
) {
    object Splash : Screen("splash", title = "Splash")
    object Login : Screen("login", title = "Sign In")
    object EmailOtp : Screen("email_otp", title = "Verify OTP")
    object Activation : Screen("activation", title = "Account Activation")
    object Registration : Screen("registration", title = "Register Kendra")
    object Onboarding : Screen("onboarding", title = "Kendra Onboarding")
    object Dashboard : Screen("dashboard", title = "Dashboard")
    object Billing : Screen("billing", title = "POS Billing")
    
    /**
     * The {billId} segment is an argument placeholder, and createRoute fills it with a real id, so
     * createRoute("B42") yields "bill_details/B42", which matches this pattern.
     */
    object BillDetails : Screen("bill_details/{billId}", title = "Bill Details") {
        fun createRoute(billId: String) = "bill_details/$billId"
    }

    object NewBill : Screen("new_bill", title = "New Bill")
    object ProductSearch : Screen("product_search", title = "Product Search")
    object Products : Screen("products", title = "Products & HSN")
    object Inventory : Screen("inventory", title = "Inventory & Expiry")
    object Credit : Screen("credit", title = "Udhar Credit")
    
    /**
     * Works the same way as BillDetails, so createRoute("C7") gives "customer_360/C7".
     */
    object Customer360 : Screen("customer_360/{customerId}", title = "Farmer 360°") {
        fun createRoute(customerId: String) = "customer_360/$customerId"
    }

    object Customers : Screen("customers", title = "Farmer Directory")
    object Campaigns : Screen("campaigns", title = "WhatsApp Campaigns")
    object CampaignCreation : Screen("campaign_creation", title = "Create Campaign")
    object CampaignPreview : Screen("campaign_preview", title = "Message Preview")
    object OngoingCampaign : Screen("ongoing_campaign", title = "Ongoing Campaign")
    object CampaignHistory : Screen("campaign_history", title = "Campaign History")
    object WhatsAppConnection : Screen("whatsapp_connection", title = "WhatsApp Web QR")
    object Payment : Screen("payment", title = "Payment Collection")
    object Suppliers : Screen("suppliers", title = "Suppliers & Payables")
    object Crops : Screen("crops", title = "Crop Intelligence")
    object Payments : Screen("payments", title = "Payment Collections")
    object Loyalty : Screen("loyalty", title = "Farmer Loyalty")
    object Reports : Screen("reports", title = "Shop Reports")
    /**
     * Uses the route "my_plan", the same string as MyPlan, so both objects resolve to one
     * destination.
     */
    object Marketplace : Screen("my_plan", title = "My Plan")
    object LiveSupport : Screen("live_support", title = "Live Support")
    object Storefront : Screen("storefront", title = "Online Storefront")
    object Documents : Screen("documents", title = "Statutory Vault")
    object PrinterSettings : Screen("printer_settings", title = "Thermal Printer")
    object Subscription : Screen("subscription", title = "Plan & License")
    object Profile : Screen("profile", title = "Operator Profile")
    object Settings : Screen("settings", title = "Settings")
    object MyPlan : Screen("my_plan", title = "My Plan")
}
