package shop.agrix.pos.presentation.ui.campaigns

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import shop.agrix.pos.data.local.security.SecurityManager

/**
 * Click handler that forwards to the screen's pairing-code routine. pairingCode, currentPhone and
 * currentBusiness share one type, so swapping them compiles silently. Keep the order matching the
 * routine.
 */
private class GeneratePairingCodeAction(
    private val context: Context,
    private val coroutineScope: CoroutineScope,
    private val phoneInput: MutableState<String>,
    private val securityManager: SecurityManager,
    private val isGeneratingCode: MutableState<Boolean>,
    private val businessNameInput: MutableState<String>,
    private val pairingCode: MutableState<String?>,
    private val isConnected: MutableState<Boolean>,
    private val currentPhone: MutableState<String>,
    private val currentBusiness: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        generatePairingCode(
            context,
            this.coroutineScope,
            this.phoneInput,
            this.securityManager,
            this.isGeneratingCode,
            this.businessNameInput,
            this.pairingCode,
            this.isConnected,
            this.currentPhone,
            this.currentBusiness
        )
    }
}
