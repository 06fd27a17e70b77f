/*
 * Closes the pacing dialog by setting the shared dialog flag to false when invoked as a callback.
 */
package shop.agrix.pos.presentation.ui.campaigns

import androidx.compose.runtime.MutableState

internal class OngoingCampaignPacingDismiss(
    private val showPacingDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showPacingDialog.value = false
    }
}
