package shop.agrix.pos.presentation.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import shop.agrix.pos.data.local.security.SecurityManager
import shop.agrix.pos.presentation.navigation.Screen
import shop.agrix.pos.presentation.ui.billing.NewBillDraft

class SelectFarmerAction(
    private val pendingFarmerName: MutableState<String>,
    private val pendingFarmerPhone: MutableState<String>,
    private val securityManager: SecurityManager,
    private val activity: MainActivity,
    private val backStack: SnapshotStateList<String>,
    private val currentRoute: MutableState<String>,
) : Function3<String, String, String, Unit> {

    /**
     * customerId is ignored. Only name and phone are kept, and each overwrites the previous
     * pending value.
     */
    override fun invoke(customerId: String, name: String, phone: String) {
        setFarmerName(pendingFarmerName, name)
        setFarmerPhone(pendingFarmerPhone, phone)
        // The new bill starts with this farmer chosen, looked up by mobile number.
        NewBillDraft.startFor(phone)
        // The NewBill route carries no arguments, so the name and phone travel only through the
        // pending state and the bill draft set above.
        navigateTo(
            securityManager = securityManager,
            activity = activity,
            backStack = backStack,
            currentRoute = currentRoute,
            route = Screen.NewBill.route,
        )
    }
}
