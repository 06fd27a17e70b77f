/*
 * Reacts to a finished plan upgrade with a short toast naming the new plan code, then sets the
 * current route to Dashboard directly, without touching any back stack.
 */
package shop.agrix.pos.presentation.ui

import android.widget.Toast
import androidx.compose.runtime.MutableState
import shop.agrix.pos.presentation.navigation.Screen

internal class PlanUpgradedHandler(
    private val activity: MainActivity,
    private val currentRoute: MutableState<String>
) : (String) -> Unit {
    override fun invoke(planCode: String) {
        Toast.makeText(activity, "Upgraded to plan: $planCode", Toast.LENGTH_SHORT).show()
        setCurrentRoute(currentRoute, Screen.Dashboard.route)
    }
}
