package shop.agrix.pos.presentation.ui

import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import shop.agrix.pos.data.KendraDataStore
import shop.agrix.pos.data.local.security.SecurityManager
import shop.agrix.pos.presentation.navigation.Screen

/**
 * Callback that records the payment split of the bill just stored and then opens its details
 * screen.
 */
class CreateBillAction(
    private val pendingPaymentMode: MutableState<String>,
    private val pendingPaidAmount: MutableDoubleState,
    private val pendingBalanceAmount: MutableDoubleState,
    private val activeBillId: MutableState<String>,
    private val securityManager: SecurityManager,
    private val activity: MainActivity,
    private val backStack: SnapshotStateList<String>,
    private val currentRoute: MutableState<String>,
) : Function3<String, Double, Double, Unit> {

    override fun invoke(mode: String, paidAmount: Double, balanceAmount: Double) {
        setPaymentMode(pendingPaymentMode, mode)
        setPaidAmount(pendingPaidAmount, paidAmount)
        setBalanceAmount(pendingBalanceAmount, balanceAmount)
        // The payment screen has just stored the bill through KendraDataStore.processBillSale,
        // which puts it first in the bill list; its invoice number is the bill shown and printed.
        setActiveBillId(activeBillId, KendraDataStore.bills.first().invoiceNumber)
        // The id is stored before this call, so the route is built from the value just written.
        navigateTo(
            securityManager = securityManager,
            activity = activity,
            backStack = backStack,
            currentRoute = currentRoute,
            route = Screen.BillDetails.createRoute(getActiveBillId(activeBillId)),
        )
    }
}
