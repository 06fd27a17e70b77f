/*
 * Toggle callback that copies each new checked value into the shared WhatsApp-send flag.
 */
package shop.agrix.pos.presentation.ui.billing

internal class SendBillToWhatsAppToggle(
    private val sendBillToWhatsApp: androidx.compose.runtime.MutableState<Boolean>
) : Function1<Boolean, Unit> {
    override fun invoke(it: Boolean) { sendBillToWhatsApp.value = it }
}
