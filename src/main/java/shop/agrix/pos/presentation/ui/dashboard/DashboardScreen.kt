/*
 * Renders the shop's home dashboard: a top bar, a fixed bottom bar, an optional subscription
 * banner, two summary cards and a three-column grid of module tiles, plus a support dialog. The
 * summary figures are recomputed on every composition directly from KendraDataStore bills and
 * farmers. Farmer balances are used when any farmers exist, and bill balances otherwise.
 * Navigation goes out through the onNavigate callback as Screen route strings. The one exception
 * is the support tile, which sets local state to open an AlertDialog that starts external
 * activities itself. Pending sync state comes from the caller and is passed unchanged to both the
 * top bar and the offline banner.
 */
package shop.agrix.pos.presentation.ui.dashboard

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material.icons.automirrored.filled.MenuBook
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Assessment
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.CardMembership
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.Group
import androidx.compose.material.icons.filled.HeadsetMic
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Inventory2
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Print
import androidx.compose.material.icons.filled.Receipt
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Store
import androidx.compose.material.icons.filled.Timer
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import shop.agrix.pos.AgrixApplication
import shop.agrix.pos.data.KendraDataStore
import shop.agrix.pos.presentation.navigation.Screen
import shop.agrix.pos.presentation.ui.common.AgrixTopAppBar
import shop.agrix.pos.presentation.ui.common.OfflineStatusBanner

/**
 * Callers may omit every argument. The shop name then falls back to the security manager's stored
 * name, or to a fixed label when that is null. Sync count 0 and no-op callbacks mean the banner
 * shows no pending work and taps do nothing.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DashboardScreen(
    shopName: String = AgrixApplication.instance.securityManager.shopName ?: "Krushi Seva Kendra",
    pendingSyncCount: Int = 0,
    onSyncNowClick: () -> Unit = {},
    onNavigate: (String) -> Unit = {}
) {
    // Same security manager instance that supplies the default shop name; later reused inside the
    // support button's click handler for owner and license values.
    val securityManager = AgrixApplication.instance.securityManager
    // Read directly rather than remembered, so both subscription values are re-queried on every
    // recomposition of this screen.
    val isSubscriptionExpired = securityManager.isSubscriptionExpired()
    val daysLeft = securityManager.getDaysRemaining()
    // Both mask flags are held with remember so a tap survives recomposition and redraws the card.
    // They are not saved state, so both reset to visible whenever the screen leaves composition.
    val isTurnoverHidden = remember { mutableStateOf(false) }
    val isUdharHidden = remember { mutableStateOf(false) }

    // Both lists are read during composition, so the totals below reflect whatever the store holds
    // at that moment.
    val bills = KendraDataStore.bills
    val farmers = KendraDataStore.farmers

    // Calculate Today's Turnover
    val calendar = Calendar.getInstance()
    // Zeroing hour, minute, second and millisecond moves the calendar to local midnight of the
    // current day. A bill created at 10:30 today therefore has a createdAt at or above startOfDay.
    calendar.set(Calendar.HOUR_OF_DAY, 0)
    calendar.set(Calendar.MINUTE, 0)
    calendar.set(Calendar.SECOND, 0)
    calendar.set(Calendar.MILLISECOND, 0)
    // Epoch milliseconds of today's local midnight, compared against each bill's createdAt.
    val startOfDay = calendar.timeInMillis

    // Produces text such as "07 Jan 2025" shape (two-digit day, short month, year). It uses the
    // device locale, so month abbreviations follow the device language, and the date-string match
    // below only works when stored dates used the same pattern and language.
    val sdf = SimpleDateFormat("dd MMM yyyy", Locale.getDefault())
    val todayDateStr = sdf.format(Date())

    // A bill counts as today's if either test passes. One created after midnight qualifies by
    // timestamp, and one whose createdAt is older still qualifies when its date text equals
    // today's formatted string, ignoring case.
    val todayBills = bills.filter { 
        it.createdAt >= startOfDay || it.date.equals(todayDateStr, ignoreCase = true)
    }
    // sumOf over an empty list yields 0, so a day without bills shows ₹ 0.00 and "0 bills".
    val todayTurnover = todayBills.sumOf { it.grandTotal }
    val todayBillsCount = todayBills.size

    // Calculate Total Udhar
    val totalUdhar = if (farmers.isNotEmpty()) {
        // When farmer records exist, their outstanding balances are taken as the full udhar total
        // and individual bill balances are ignored.
        farmers.sumOf { it.outstandingBalance }
    } else {
        // Fallback when no farmers are stored. For example, bills with balanceAmount 200 and 300
        // give a total of 500.
        bills.sumOf { it.balanceAmount }
    }

    // Calculate Farmers with Udhar
    val farmersWithUdhar = if (farmers.isNotEmpty()) {
        // Only strictly positive balances count, so farmers with zero or negative outstanding
        // balances are excluded from the count.
        farmers.count { it.outstandingBalance > 0 }
    } else {
        // Without farmer records, debtors are identified from bills. Each is keyed by phone, or by
        // name when the phone is blank, and duplicates are removed. Two unpaid bills from one
        // phone number plus one from a phoneless "Ramesh" give a count of 2.
        bills.filter { it.balanceAmount > 0 }
            .map { it.farmerPhone.takeIf { p -> p.isNotBlank() } ?: it.farmerName }
            .distinct()
            .size
    }

    // Captured during composition because the click lambdas in the support dialog run outside
    // composition and cannot read LocalContext themselves.
    val context = LocalContext.current
    val showSupportDialog = remember { mutableStateOf(false) }

    // List order is the grid order, filled three per row, so these twelve tiles make four full
    // rows. "support_action" is not a navigation route; the grid's click handler checks for it and
    // opens the support dialog instead of navigating.
    val btnModules = listOf(
        DashboardModuleItem("Billing", Icons.Default.Receipt, Screen.NewBill.route, Color(0xFF059669)),
        DashboardModuleItem("Farmer Khata", Icons.AutoMirrored.Filled.MenuBook, Screen.Credit.route, Color(0xFFD97706)),
        DashboardModuleItem("Inventory", Icons.Default.Inventory2, Screen.Inventory.route, Color(0xFF2563EB)),
        DashboardModuleItem("WhatsApp", Icons.Default.Campaign, Screen.Campaigns.route, Color(0xFF16A34A)),
        DashboardModuleItem("Live Support", Icons.Default.HeadsetMic, "support_action", Color(0xFF0D9488)),
        DashboardModuleItem("Shop Profile", Icons.Default.Person, Screen.Profile.route, Color(0xFF4F46E5)),
        DashboardModuleItem("Shop Reports", Icons.Default.Assessment, Screen.Reports.route, Color(0xFF64748B)),
        DashboardModuleItem("Doc Vault", Icons.Default.Folder, Screen.Documents.route, Color(0xFF0891B2)),
        DashboardModuleItem("Printers", Icons.Default.Print, Screen.PrinterSettings.route, Color(0xFF0284C7)),
        DashboardModuleItem("Storefront", Icons.Default.Store, Screen.Storefront.route, Color(0xFFEA580C)),
        DashboardModuleItem("My Plan", Icons.Default.CardMembership, Screen.MyPlan.route, Color(0xFF059669)),
        DashboardModuleItem("Settings", Icons.Default.Settings, Screen.Settings.route, Color(0xFF334155))
    )

    // The top bar's profile tap and the Shop Profile tile both navigate to the same Profile route.
    Scaffold(
        topBar = {
            AgrixTopAppBar(
                title = "AgriXS Krushi OS",
                subtitle = shopName,
                pendingSyncCount = pendingSyncCount,
                onSyncClick = onSyncNowClick,
                onProfileClick = { onNavigate(Screen.Profile.route) }
            )
        },
        bottomBar = {
            Surface(
                modifier = Modifier.fillMaxWidth(),
                color = Color.White,
                shadowElevation = 8.dp,
                border = androidx.compose.foundation.BorderStroke(1.dp, Color(0xFFE2E8F0))
            ) {
                // Five fixed entries spaced evenly. Home is tinted with the same blue no matter
                // which screen is active, and tapping it navigates to the Dashboard route even
                // from here. "More" sends the Settings route, the same destination as the Settings
                // tile.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // 1. Home (Active)
                    Column(
                        modifier = Modifier
                            .clickable { onNavigate(Screen.Dashboard.route) }
                            .padding(horizontal = 4.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Icon and label share a tint so each entry reads as one colored unit; the
                        // same pattern repeats for the other four entries.
                        Icon(Icons.Default.Home, contentDescription = "Home", tint = Color(0xFF2563EB), modifier = Modifier.size(22.dp))
                        Text("Home", fontSize = 10.sp, fontWeight = FontWeight.Black, color = Color(0xFF2563EB))
                    }

                    // 2. New Bill
                    Column(
                        modifier = Modifier
                            .clickable { onNavigate(Screen.NewBill.route) }
                            .padding(horizontal = 4.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Icon(Icons.Default.Add, contentDescription = "New Bill", tint = Color(0xFF10B981), modifier = Modifier.size(22.dp))
                        Text("New Bill", fontSize = 10.sp, fontWeight = FontWeight.Black, color = Color(0xFF10B981))
                    }

                    // 3. Customers
                    Column(
                        modifier = Modifier
                            .clickable { onNavigate(Screen.Credit.route) }
                            .padding(horizontal = 4.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Icon(Icons.Default.Group, contentDescription = "Customers", tint = Color(0xFFF59E0B), modifier = Modifier.size(22.dp))
                        Text("Customers", fontSize = 10.sp, fontWeight = FontWeight.Black, color = Color(0xFFF59E0B))
                    }

                    // 4. Reports
                    Column(
                        modifier = Modifier
                            .clickable { onNavigate(Screen.Reports.route) }
                            .padding(horizontal = 4.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Icon(Icons.Default.BarChart, contentDescription = "Reports", tint = Color(0xFF8B5CF6), modifier = Modifier.size(22.dp))
                        Text("Reports", fontSize = 10.sp, fontWeight = FontWeight.Black, color = Color(0xFF8B5CF6))
                    }

                    // 5. More
                    Column(
                        modifier = Modifier
                            .clickable { onNavigate(Screen.Settings.route) }
                            .padding(horizontal = 4.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Icon(Icons.Default.MoreHoriz, contentDescription = "More", tint = Color(0xFF475569), modifier = Modifier.size(22.dp))
                        Text("More", fontSize = 10.sp, fontWeight = FontWeight.Black, color = Color(0xFF475569))
                    }
                }
            }
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .background(Color(0xFFF8FAFC)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // 1. Offline Banner (if pending syncs exist)
            OfflineStatusBanner(
                pendingSyncCount = pendingSyncCount,
                onSyncClick = onSyncNowClick
            )

            // 2. Subscription expired banner or countdown (both open My Plan)
            if (isSubscriptionExpired) {
                // Checked before the countdown, so an expired subscription always shows the red
                // lock banner, whatever getDaysRemaining returns.
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 14.dp, vertical = 6.dp)
                        .clickable {
                            // Tapping anywhere on the banner opens My Plan, the same target as the
                            // My Plan tile.
                            onNavigate(Screen.MyPlan.route)
                        },
                    shape = RoundedCornerShape(10.dp),
                    color = Color(0xFFFEE2E2), // Light red warning
                    border = androidx.compose.foundation.BorderStroke(1.dp, Color(0xFFFCA5A5))
                ) {
                    // Column holding a single Row; the spacedBy gap only takes effect if more
                    // children are added.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 14.dp, vertical = 12.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(10.dp)
                        ) {
                            // Only this icon and the message are drawn; the banner has no separate
                            // action text, and the whole surface is the tap target.
                            Icon(Icons.Default.Lock, contentDescription = "Locked", tint = Color(0xFFBE123C), modifier = Modifier.size(18.dp))
                            Text(
                                text = "Your subscription has expired. All advanced POS features are locked. Please renew via WhatsApp to restore access.",
                                color = Color(0xFF881337),
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold,
                                lineHeight = 16.sp
                            )
                        }
                    }
                }
            } else if (daysLeft in 1..7) {
                // The countdown shows only when 1 to 7 days remain. At 0 or at 8 and above,
                // neither banner appears.
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 14.dp, vertical = 6.dp)
                        .clickable {
                            onNavigate(Screen.MyPlan.route)
                        },
                    shape = RoundedCornerShape(10.dp),
                    color = Color(0xFFFEF3C7), // Warm amber background
                    border = androidx.compose.foundation.BorderStroke(1.dp, Color(0xFFFDE68A))
                ) {
                    // The message Text takes weight 1f, which pushes the "Details ›" hint to the
                    // far right edge.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 14.dp, vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        Icon(Icons.Default.Timer, contentDescription = "Timer", tint = Color(0xFFC2410C), modifier = Modifier.size(16.dp))
                        // One day gets its own wording. Otherwise the count is inserted, so
                        // daysLeft 3 reads "Your subscription expires in 3 days".
                        val daysText = when (daysLeft) {
                            1 -> "Your subscription expires tomorrow!"
                            else -> "Your subscription expires in $daysLeft days"
                        }
                        Text(
                            text = daysText,
                            color = Color(0xFF9A3412),
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold,
                            modifier = Modifier.weight(1f)
                        )
                        // Visual hint only; the click is handled by the enclosing Surface.
                        Text("Details ›", color = Color(0xFFC2410C), fontSize = 11.sp, fontWeight = FontWeight.Black)
                    }
                }
            }

            // Stats and module grid
            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 14.dp, vertical = 8.dp),
                contentPadding = PaddingValues(bottom = 12.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Today's turnover and total udhar; tapping a card hides or shows its amount
                item(span = { GridItemSpan(maxLineSpan) }) {
                    // Placed in a grid item spanning maxLineSpan so both cards take the full width
                    // above the three-column tiles. Each card's weight 1f splits the row evenly.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        // Tapping the card flips only its own mask flag. The turnover and udhar
                        // masks are independent.
                        Surface(
                            modifier = Modifier
                                .weight(1f)
                                .clickable { isTurnoverHidden.value = !isTurnoverHidden.value },
                            shape = RoundedCornerShape(12.dp),
                            color = Color.White,
                            border = androidx.compose.foundation.BorderStroke(1.dp, Color(0xFFE2E8F0))
                        ) {
                            // The bill count below stays visible even while the amount is masked.
                            Column(modifier = Modifier.padding(12.dp)) {
                                Text("Today's Turnover", fontSize = 10.sp, color = Color(0xFF64748B))
                                // Masking only replaces the displayed text; todayTurnover is still
                                // computed. "%.2f" rounds to two decimals using the default
                                // locale, so 1234.5 shows as "₹ 1234.50" in an English locale.
                                Text(
                                    text = if (isTurnoverHidden.value) "₹ ****" else "₹ %.2f".format(todayTurnover),
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.Black,
                                    color = Color(0xFF1E293B)
                                )
                                // Counts every bill that passed the today filter, including
                                // zero-total ones.
                                Text("$todayBillsCount bills", fontSize = 10.sp, color = Color(0xFF64748B))
                            }
                        }
                        // Mirrors the turnover card but toggles isUdharHidden.
                        Surface(
                            modifier = Modifier
                                .weight(1f)
                                .clickable { isUdharHidden.value = !isUdharHidden.value },
                            shape = RoundedCornerShape(12.dp),
                            color = Color.White,
                            border = androidx.compose.foundation.BorderStroke(1.dp, Color(0xFFE2E8F0))
                        ) {
                            // The farmer count line, like the bill count, is never masked.
                            Column(modifier = Modifier.padding(12.dp)) {
                                Text("Total Udhar", fontSize = 10.sp, color = Color(0xFF64748B))
                                // Same two-decimal formatting as turnover, applied to whichever
                                // source totalUdhar was summed from.
                                Text(
                                    text = if (isUdharHidden.value) "₹ ****" else "₹ %.2f".format(totalUdhar),
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.Black,
                                    color = Color(0xFF1E293B)
                                )
                                // Uses the same source choice as totalUdhar, so farmer records and
                                // bill-derived counts are never mixed in one figure.
                                Text("$farmersWithUdhar farmers", fontSize = 10.sp, color = Color(0xFF64748B))
                            }
                        }
                    }
                }

                // Each tile has a fixed height of 84 dp, so long titles must fit in the remaining
                // space below the icon.
                items(btnModules) { item ->
                    Surface(
                        modifier = Modifier
                            .height(84.dp)
                            .clickable {
                                // Exact string comparison against the sentinel in btnModules; any
                                // other value is handed to onNavigate unchanged.
                                if (item.screenRoute == "support_action") {
                                    // Only sets state; the dialog itself is declared after the
                                    // Scaffold and appears on the next recomposition.
                                    showSupportDialog.value = true
                                } else {
                                    onNavigate(item.screenRoute)
                                }
                            },
                        shape = RoundedCornerShape(12.dp),
                        color = Color.White,
                        shadowElevation = 2.dp,
                        border = androidx.compose.foundation.BorderStroke(1.dp, Color(0xFFE2E8F0))
                    ) {
                        // Centers the icon badge and title both ways within the tile.
                        Column(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(6.dp),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // The badge background is the module color at 12% alpha, behind the
                            // same color at full strength in the icon.
                            Surface(
                                modifier = Modifier.size(38.dp),
                                shape = RoundedCornerShape(10.dp),
                                color = item.color.copy(alpha = 0.12f)
                            ) {
                                // The Box centers the 20 dp icon inside the 38 dp badge.
                                Box(
                                    modifier = Modifier.fillMaxSize(),
                                    contentAlignment = Alignment.Center
                                ) {
                                    // The tile title doubles as the icon's content description.
                                    Icon(
                                        imageVector = item.icon,
                                        contentDescription = item.title,
                                        tint = item.color,
                                        modifier = Modifier.size(20.dp)
                                    )
                                }
                            }
                            // Fixed gap between badge and title.
                            Spacer(modifier = Modifier.height(6.dp))
                            // Centered with a tight line height so a title that wraps stays inside
                            // the tile.
                            Text(
                                text = item.title,
                                fontSize = 10.sp,
                                fontWeight = FontWeight.Black,
                                color = Color(0xFF1E293B),
                                textAlign = TextAlign.Center,
                                lineHeight = 12.sp
                            )
                        }
                    }
                }
            }
        }
    }

    // Declared outside the Scaffold, so it overlays the whole screen, bars included.
    if (showSupportDialog.value) {
        // The confirmButton slot holds only an icon and caption, not a button. The dialog is
        // closed by Close, by either action button, or by the onDismissRequest triggered from a
        // back press or outside tap.
        AlertDialog(
            onDismissRequest = { showSupportDialog.value = false },
            confirmButton = {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    modifier = Modifier.padding(start = 4.dp)
                ) {
                    // Decorative icon with a null description, since the caption beside it carries
                    // the meaning.
                    Icon(Icons.Default.Call, contentDescription = null, tint = Color(0xFFEF4444), modifier = Modifier.size(14.dp))
                    Text(
                        text = "24/7 Enterprise Support",
                        color = Color(0xFF94A3B8),
                        fontSize = 8.sp,
                        fontWeight = FontWeight.ExtraBold,
                        fontStyle = FontStyle.Italic
                    )
                }
            },
            dismissButton = {
                TextButton(onClick = { showSupportDialog.value = false }) {
                    // Only clears the flag; nothing else is reset.
                    Text("Close", color = Color(0xFF64748B), fontWeight = FontWeight.Bold)
                }
            },
            icon = {
                Surface(
                    modifier = Modifier.size(36.dp),
                    shape = RoundedCornerShape(10.dp),
                    color = Color(0xFF22C55E).copy(alpha = 0.12f)
                ) {
                    // Centers the headset icon inside the tinted badge.
                    Box(contentAlignment = Alignment.Center) {
                        // Same icon as the Live Support tile, repeated in green here.
                        Icon(Icons.Default.HeadsetMic, contentDescription = null, tint = Color(0xFF22C55E), modifier = Modifier.size(18.dp))
                    }
                }
            },
            title = {
                Text("Need Live Help?", fontSize = 18.sp, fontWeight = FontWeight.Black, color = Color(0xFF1E293B))
            },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    // Plain description text; it has no click action.
                    Text(
                        "Direct real-time assistance for POS, Billing, Printers & Kendra Account.",
                        color = Color(0xFF475569),
                        fontSize = 13.sp
                    )
                    // Adds a small gap on top of the Column's 10 dp spacing before the buttons.
                    Spacer(Modifier.height(2.dp))
                    // Builds a multi-line message from the shop name, owner and license key, then
                    // percent-encodes it with Uri.encode so the newlines and emoji survive as a
                    // URL query. An ACTION_VIEW intent hands the wa.me link to whichever app
                    // claims it, and the dialog is closed afterwards.
                    Button(
                        onClick = {
                            val owner = securityManager.getUserName()
                            val license = securityManager.getLicenseKey()
                            val text = Uri.encode("🚀 AgriXS Live Help Request\n🏪 Shop: $shopName\n👤 Owner: $owner\n🔑 License: $license")
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/910000000000?text=$text"))
                            context.startActivity(intent)
                            showSupportDialog.value = false
                        },
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(8.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF16A34A))
                    ) {
                        // Icon and label on one line inside the green button.
                        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                            // The icon takes the button's content color, since no tint is given.
                            Icon(Icons.Default.Call, contentDescription = null, modifier = Modifier.size(16.dp))
                            // The label names both call and WhatsApp, but the click only opens the
                            // wa.me link.
                            Text("Call Support / WhatsApp", fontSize = 12.sp, fontWeight = FontWeight.ExtraBold)
                        }
                    }
                    // Opens FaqActivity with an explicit intent built from the captured context,
                    // then closes the dialog.
                    OutlinedButton(
                        onClick = {
                            val faqIntent = Intent(context, shop.agrix.pos.presentation.ui.shopprofile.FaqActivity::class.java)
                            context.startActivity(faqIntent)
                            showSupportDialog.value = false
                        },
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(8.dp)
                    ) {
                        // Same icon-plus-label layout as the WhatsApp button.
                        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                            // Decorative chat icon with no description.
                            Icon(Icons.AutoMirrored.Filled.Chat, contentDescription = null, modifier = Modifier.size(16.dp))
                            // The label names both the help center and the guide; the click opens
                            // FaqActivity either way.
                            Text("Open Help Center / Guide", fontSize = 12.sp, fontWeight = FontWeight.ExtraBold)
                        }
                    }
                    // Static text shown under the buttons; the buttons do not check it.
                    Text(
                        "Support Hours: Mon - Sat (9:00 AM - 9:00 PM)",
                        modifier = Modifier.fillMaxWidth(),
                        color = Color(0xFF94A3B8),
                        fontSize = 11.sp,
                        textAlign = TextAlign.Center
                    )
                }
            }
        )
    }
}
