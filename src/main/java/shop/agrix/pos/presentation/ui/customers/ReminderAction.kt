/*
 * When invoked, writes the bound farmer into the shared nullable state that holds the reminder
 * target.
 */
package shop.agrix.pos.presentation.ui.customers

import androidx.compose.runtime.MutableState

internal class ReminderAction(
    private val farmer: FarmerModel,
    private val farmerForReminder: MutableState<FarmerModel?>
) : () -> Unit {
    override fun invoke() {
        farmerForReminder.value = farmer
    }
}
