/*
 * A click handler bound to one tab index; invoking it writes that index into the shared
 * selectedTab state.
 */
package shop.agrix.pos.presentation.ui.operations

import androidx.compose.runtime.MutableState

internal class ReportsTabSelectAction(
    private val selectedTab: MutableState<Int>,
    private val index: Int,
) : Function0<Unit> {
    override fun invoke() {
        selectedTab.value = index
    }
}
