/*
 * Callback that hides the cloud restore dialog by clearing its shared flag.
 */
package shop.agrix.pos.presentation.ui.settings

import androidx.compose.runtime.MutableState

class CloudRestoreDismiss(private val showCloudRestoreDialog: MutableState<Boolean>) : Function0<Unit> {
  override fun invoke() {
    showCloudRestoreDialog.value = false
  }
}
