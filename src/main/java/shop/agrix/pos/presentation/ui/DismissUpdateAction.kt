/*
 * Clears the held update response so no pending update remains in this shared state.
 */
package shop.agrix.pos.presentation.ui

import androidx.compose.runtime.MutableState

import shop.agrix.pos.data.remote.AppUpdateResponse

internal class DismissUpdateAction(
    private val activeUpdateInfo: MutableState<AppUpdateResponse?>
) : () -> Unit {

    override fun invoke() {
        activeUpdateInfo.value = null
    }
}
