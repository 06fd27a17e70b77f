/*
 * Wraps a call to refreshQrCode in a () -> Unit callback. On each invoke it forwards the captured
 * scope, context, loading flag, QR data, bitmap and pairing-code states.
 */
package shop.agrix.pos.presentation.ui.campaigns

import android.content.Context
import android.graphics.Bitmap

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope

internal class RefreshQrCodeAction(
    private val coroutineScope: CoroutineScope,
    private val context: Context,
    private val isLoadingQr: MutableState<Boolean>,
    private val qrCodeData: MutableState<String?>,
    private val qrBitmap: MutableState<Bitmap?>,
    private val pairingCode: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        refreshQrCode(coroutineScope, context, isLoadingQr, qrCodeData, qrBitmap, pairingCode)
    }
}
