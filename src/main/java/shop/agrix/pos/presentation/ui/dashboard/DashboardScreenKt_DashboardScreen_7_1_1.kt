/*
 * Callback that hides the support dialog by setting the shared showSupportDialog flag to false.
 */
package shop.agrix.pos.presentation.ui.dashboard

import androidx.compose.runtime.MutableState

internal class DashboardScreenKt_DashboardScreen_7_1_1(
    private val showSupportDialog: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        showSupportDialog.value = false
    }
}
