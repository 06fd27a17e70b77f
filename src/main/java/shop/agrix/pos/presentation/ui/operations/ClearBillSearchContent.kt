/*
 * Shows an icon button only while the bill search query is non-blank; clicking it empties the
 * shared query, which hides the button again.
 */
package shop.agrix.pos.presentation.ui.operations

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun ClearBillSearchContent(billSearchQuery: MutableState<String>) {
    if (billSearchQuery.value.isNotBlank()) {
        IconButton(onClick = { billSearchQuery.value = "" }) {
        }
    }
}
