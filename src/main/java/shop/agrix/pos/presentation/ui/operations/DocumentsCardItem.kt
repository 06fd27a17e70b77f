/*
 * Shows the document list inside a full-width card with 12dp rounded corners, a pale green fill
 * and a 1dp green border. It can only be called from a lazy list item scope. The card draws
 * nothing of its own; DocumentsCardContent renders everything inside it.
 */
package shop.agrix.pos.presentation.ui.operations

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import shop.agrix.pos.data.local.entity.DocumentEntity

@Composable
fun LazyItemScope.DocumentsCardItem(
    dbDocuments: State<List<DocumentEntity>>
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(
            containerColor = Color(0xFFF0FDF4)
        ),
        border = BorderStroke(1.dp, Color(0xFFBBF7D0))
    ) {
        // The State wrapper is passed through rather than its value, so the list is read inside
        // the card content and not at this level.
        DocumentsCardContent(
            dbDocuments = dbDocuments
        )
    }
}
