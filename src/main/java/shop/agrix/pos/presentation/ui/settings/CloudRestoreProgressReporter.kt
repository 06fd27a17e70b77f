/*
 * Callback that copies each restore status string into shared Compose state for display.
 */
package shop.agrix.pos.presentation.ui.settings

import androidx.compose.runtime.MutableState

class CloudRestoreProgressReporter(private val cloudRestoreProgress: MutableState<String>) : Function1<String, Unit> {
  override fun invoke(status: String) {
    cloudRestoreProgress.value = status
  }
}
