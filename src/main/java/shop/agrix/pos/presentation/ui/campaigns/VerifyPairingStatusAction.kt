package shop.agrix.pos.presentation.ui.campaigns

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import shop.agrix.pos.data.local.security.SecurityManager

/**
 * Click handler that forwards every state holder to the screen's verify routine, with the fixed
 * label "Mobile Code". Several arguments share a type, so a swapped order still compiles but mixes
 * up state.
 */
private class VerifyPairingStatusAction(
    private val coroutineScope: CoroutineScope,
    private val securityManager: SecurityManager,
    private val context: Context,
    private val isVerifying: MutableState<Boolean>,
    private val phoneInput: MutableState<String>,
    private val businessNameInput: MutableState<String>,
    private val isConnected: MutableState<Boolean>,
    private val currentPhone: MutableState<String>,
    private val currentBusiness: MutableState<String?>,
    private val pairingCode: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        verifyPairingStatus(
            this.coroutineScope,
            this.securityManager,
            this.context,
            this.isVerifying,
            this.phoneInput,
            this.businessNameInput,
            this.isConnected,
            this.currentPhone,
            this.currentBusiness,
            this.pairingCode,
            "Mobile Code"
        )
    }
}
