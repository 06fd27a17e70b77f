package shop.agrix.pos.presentation.ui.campaigns

import androidx.compose.runtime.MutableState

/**
 * Clears the code. The card must not be composed after this, because it reads the code with !!.
 */
private class ResetPairingCodeAction(private val pairingCode: MutableState<String?>) : () -> Unit {
    override fun invoke() {
        pairingCode.value = null
    }
}
