/*
 * Wraps a call to confirmQrScan in a no-argument function object, so the confirm step can be
 * handed over wherever a () -> Unit callback is expected. Each invoke forwards the scope, security
 * manager, context and shared states it was built with.
 */
package shop.agrix.pos.presentation.ui.campaigns

import android.content.Context

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope

import shop.agrix.pos.data.local.security.SecurityManager

internal class ConfirmQrScanAction(
    private val coroutineScope: CoroutineScope,
    private val securityManager: SecurityManager,
    private val context: Context,
    private val isVerifying: MutableState<Boolean>,
    private val phoneInput: MutableState<String>,
    private val businessNameInput: MutableState<String>,
    private val isConnected: MutableState<Boolean>,
    private val currentPhone: MutableState<String>,
    private val currentBusiness: MutableState<String?>,
    private val pairingCode: MutableState<String?>,
) : () -> Unit {
    /**
     * Arguments go by position, so their order must stay matched to confirmQrScan's parameter
     * list.
     */
    override fun invoke() {
        confirmQrScan(
            coroutineScope,
            securityManager,
            context,
            isVerifying,
            phoneInput,
            businessNameInput,
            isConnected,
            currentPhone,
            currentBusiness,
            pairingCode,
        )
    }
}
