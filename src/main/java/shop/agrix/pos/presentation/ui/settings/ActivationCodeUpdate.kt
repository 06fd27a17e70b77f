/*
 * Callback that writes each received value into the activation-code state, replacing whatever text
 * it held.
 */
package shop.agrix.pos.presentation.ui.settings

import androidx.compose.runtime.MutableState

@Suppress("PackageName")
internal class ActivationCodeUpdate(
    private val activationCode: MutableState<String>
) : (String) -> Unit {

    override operator fun invoke(value: String) {
        activationCode.value = value
    }
}
