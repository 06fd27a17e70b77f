/*
 * Wraps EmptyPrintersMessage in a full-width, rounded, thin-bordered white card that fills a
 * single lazy list item. selectedTab is passed straight through, so the message follows the active
 * tab.
 */
package shop.agrix.pos.presentation.ui.settings

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Bordered white Surface holding the empty-state message, rendered as a
 * single list item.
 */
@Composable
internal fun LazyItemScope.PrinterEmptyStateItem(
    selectedTab: MutableState<String>
) {
    // The vertical padding is part of the modifier that Surface receives before it draws its shape
    // and border. The 12dp therefore falls outside the card and spaces it from neighbouring items.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 12.dp),
        shape = RoundedCornerShape(12.dp),
        color = Color.White,
        border = BorderStroke(1.dp, Color(0xFFE5E7EB))
    ) {
        EmptyPrintersMessage(selectedTab)
    }
}
