package shop.agrix.pos.presentation.ui

import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlin.jvm.functions.Function3
import shop.agrix.pos.data.local.security.SecurityManager
import shop.agrix.pos.presentation.navigation.Screen

/**
 * Callback that records the payment split for a new bill and then opens its details screen.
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
        // The id is "INV-" plus the epoch millis modulo 100000, with no zero padding:
        // 1700000123456 gives "INV-23456" and 1700000001234 gives "INV-1234".
        setActiveBillId(activeBillId, "INV-${ 
             System.currentTimeMillis() % 100000
         }")
        // The id is stored before this call, so the route is built from the value just written.
        navigateTo(
            securityManager = securityManager,
            activity = activity,
            backStack = backStack,
            currentRoute = currentRoute,
            destination = Screen.BillDetails.createRoute(getActiveBillId(activeBillId)),
        )
    }
}
