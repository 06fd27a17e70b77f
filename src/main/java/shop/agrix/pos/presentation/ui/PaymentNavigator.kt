/*
 * Moves a bill to payment: it stores the total and the farmer's name and phone in shared pending
 * state, then pushes the Payment route through navigateTo.
 */
package shop.agrix.pos.presentation.ui

import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import shop.agrix.pos.data.local.security.SecurityManager
import shop.agrix.pos.presentation.navigation.Screen

internal class PaymentNavigator(
    private val pendingBillTotal: MutableDoubleState,
    private val pendingFarmerName: MutableState<String>,
    private val pendingFarmerPhone: MutableState<String>,
    private val securityManager: SecurityManager,
    private val activity: MainActivity,
    private val backStack: SnapshotStateList<String>,
    private val currentRoute: MutableState<String>
) : (Double, String, String) -> Unit {
    override fun invoke(total: Double, farmerName: String, farmerPhone: String) {
        // The three pending values are written before navigateTo runs, so they are already set
        // when the route changes; a call with 1250.0 leaves pendingBillTotal at 1250.0 before
        // Payment is requested.
        setPendingBillTotal(pendingBillTotal, total)
        setPendingFarmerName(pendingFarmerName, farmerName)
        setPendingFarmerPhone(pendingFarmerPhone, farmerPhone)
        navigateTo(
            securityManager = securityManager,
            activity = activity,
            backStack = backStack,
            currentRoute = currentRoute,
            route = Screen.Payment.route
        )
    }
}
