/*
 * Callback that replaces the shopName state with each incoming string exactly as given, without
 * trimming or validation.
 */
package shop.agrix.pos.presentation.ui.auth

import androidx.compose.runtime.MutableState

@Suppress("FunctionName")
internal class ShopNameChange(private val shopName: MutableState<String>) : (String) -> Unit {
    override fun invoke(
        it: String,
    ) {
        shopName.value = it
    }
}
