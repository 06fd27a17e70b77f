/*
 * Renders an icon button whose clicks flip the shared expanded state, with an arrow showing that
 * state.
 */
package shop.agrix.pos.presentation.ui.billing

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

private class CropDropdownButtonContent(
    private val cropDropdownExpandedState: androidx.compose.runtime.MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        // Without keys, remember keeps the first toggle, so it holds the first state object it was
        // given.
        IconButton(onClick = remember { CropDropdownToggle(cropDropdownExpandedState) }) {
            CropDropdownIcon(cropDropdownExpandedState)()
        }
    }
}
