/*
 * Draws one bordered white card, sized to the full width of a lazy list item, and fills it with
 * the crop and language picker content. The crop list, language triples and both selection states
 * are held by the class and handed on unchanged each time the card is composed.
 */
package shop.agrix.pos.presentation.ui.campaigns

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import kotlin.Triple

class CampaignCreationCropItem(
    private val cropList: List<String>,
    private val selectedCrop: MutableState<String>,
    private val languages: List<Triple<String, String, String>>,
    private val selectedLangCode: MutableState<String>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White),
            elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
            border = BorderStroke(1.dp, Color(0xFFE5E7EB))
        ) {
            // The same MutableState objects are passed on, so any selection change made inside the
            // content lands in the caller's state.
            CampaignCreationCardContent(cropList, selectedCrop, languages, selectedLangCode)
        }
    }
}
