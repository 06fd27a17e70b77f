package shop.agrix.pos.presentation.ui.campaigns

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

/**
 * Holds the State itself rather than its value, so reading it while composing makes the card
 * recompose whenever the backend status flips.
 */
private class CampaignCardItem(private val isBackendOnline: State<Boolean>) {
    @Composable
    operator fun invoke(scope: LazyItemScope) = with(scope) {
        // Background and border both follow the same flag, so online and offline cards never mix
        // their colours.
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(10.dp),
            colors = CardDefaults.cardColors(
                containerColor = if (isBackendOnline.value) {
                    // Fresh green background
                    Color(0xFFECFDF5)
                } else {
                    // SOFT RED BACKGROUND
                    Color(0xFFFEF2F2)
                }
            ),
            border = BorderStroke(
                1.dp,
                if (isBackendOnline.value)
                 Color(0xFFA7F3D0)
                 else Color(0xFFFECACA)
            ),
        ) {
            // Passes the State on so the content reads the status itself instead of a snapshot
            // taken here.
            CampaignCardContent(isBackendOnline = isBackendOnline)
        }
    }
}
