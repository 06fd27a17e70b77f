/*
 * Renders one card in the campaign-creation list whose body is a FarmerCampaignCardContent built
 * from the caller's farmer, selection, quota, crop and message states. The class only holds those
 * states and hands them on unchanged when composed.
 */
package shop.agrix.pos.presentation.ui.campaigns

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import shop.agrix.pos.presentation.ui.customers.FarmerModel

/**
 * The state holders are kept by reference, so any write made by the card content reaches the same
 * objects the caller observes.
 */
internal class CampaignCreationFarmerItem(
    private val matchingFarmers: List<FarmerModel>,
    private val selectedFarmerIds: SnapshotStateList<String>,
    private val canLaunchCampaign: MutableState<Boolean>,
    private val quotaUsed: MutableState<Int>,
    private val quotaRemaining: MutableState<Int>,
    private val selectedCrop: MutableState<String>,
    private val context: Context,
    private val messageText: MutableState<String>,
) {
    /**
     * Takes the lazy-list item scope so an instance fits the shape of a list item body.
     */
    @Composable
    operator fun invoke(itemScope: LazyItemScope): Unit {
        // A new FarmerCampaignCardContent is created on each run of invoke and used as the card's
        // content lambda, inside a white card with 12dp corners, 1dp elevation and a 1dp light
        // grey border.
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White),
            elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
            border = BorderStroke(1.dp, Color(0xFFE5E7EB)),
            content = FarmerCampaignCardContent(
                matchingFarmers = matchingFarmers,
                selectedFarmerIds = selectedFarmerIds,
                canLaunchCampaign = canLaunchCampaign,
                quotaUsed = quotaUsed,
                quotaRemaining = quotaRemaining,
                selectedCrop = selectedCrop,
                context = context,
                messageText = messageText
            )
        )
    }
}
