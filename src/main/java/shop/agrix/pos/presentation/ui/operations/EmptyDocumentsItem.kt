/*
 * Places the empty-state content inside a full-width white surface with a thin gray border and
 * 12dp corners, for use as one item of a lazy list. The form and dialog states go straight through
 * to EmptyDocumentsContent without being read or changed here.
 */
package shop.agrix.pos.presentation.ui.operations

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun LazyItemScope.EmptyDocumentsItem(
    newDocCategory: MutableState<String>,
    newDocTitle: MutableState<String>,
    newDocNumber: MutableState<String>,
    newDocAuthority: MutableState<String>,
    newDocExpiry: MutableState<String>,
    showAddDialog: MutableState<Boolean>
) {
    // Both tonal and shadow elevation are zero, so the item looks flat and is outlined only by its
    // 1dp border.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        color = Color.White,
        tonalElevation = 0.dp,
        shadowElevation = 0.dp,
        border = BorderStroke(1.dp, Color(0xFFE5E7EB))
    ) {
        EmptyDocumentsContent(
            newDocCategory = newDocCategory,
            newDocTitle = newDocTitle,
            newDocNumber = newDocNumber,
            newDocAuthority = newDocAuthority,
            newDocExpiry = newDocExpiry,
            showAddDialog = showAddDialog
        )
    }
}
