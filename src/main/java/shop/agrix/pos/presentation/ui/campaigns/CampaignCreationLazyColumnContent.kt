/*
 * Fills a lazy list with five campaign-creation items in a fixed top-to-bottom order: backend
 * status, crop and language choice, farmer selection, promo, and preview. Each item is built from
 * a small class that gets only its slice of the screen state. The state holders are shared between
 * items: selectedCrop goes to the crop, farmer and promo items, and messageText goes to the
 * farmer, promo and preview items. A change made in one item can therefore show up in the others
 * that read the same holder.
 */
package shop.agrix.pos.presentation.ui.campaigns

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList

import kotlinx.coroutines.CoroutineScope

import shop.agrix.pos.presentation.ui.customers.FarmerModel

/**
 * The constructor keeps references to the caller's state holders, so writes made by items land in
 * the screen's own state. selectedBitmap is a plain value that is fixed when this object is built.
 */
internal class CampaignCreationLazyColumnContent(
    private val isBackendOnline: State<Boolean>,
    private val cropList: List<String>,
    private val selectedCrop: MutableState<String>,
    private val languages: List<Triple<String, String, String>>,
    private val selectedLangCode: MutableState<String>,
    private val matchingFarmers: List<FarmerModel>,
    private val selectedFarmerIds: SnapshotStateList<String>,
    private val canLaunchCampaign: MutableState<Boolean>,
    private val quotaUsed: MutableState<Int>,
    private val quotaRemaining: MutableState<Int>,
    private val context: Context,
    private val messageText: MutableState<String>,
    private val promoOffer: MutableState<String>,
    private val isGeneratingAi: MutableState<Boolean>,
    private val coroutineScope: CoroutineScope,
    private val title: MutableState<String>,
    private val selectedBitmap: Bitmap?,
    private val imagePickerLauncher: ManagedActivityResultLauncher<String, Uri?>,
    private val selectedImageUri: MutableState<Uri?>,
) : (LazyListScope) -> Unit {
    /**
     * Called with the list's scope. Each item call adds one entry, so reordering these lines
     * reorders the screen.
     */
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.item { CampaignCreationBackendStatusItem(isBackendOnline)(this) }
        lazyColumn.item { CampaignCreationCropItem(cropList, selectedCrop, languages, selectedLangCode)(this) }
        lazyColumn.item { CampaignCreationFarmerItem(matchingFarmers, selectedFarmerIds, canLaunchCampaign, quotaUsed, quotaRemaining, selectedCrop, context, messageText)(this) }
        lazyColumn.item { CampaignCreationPromoItem(promoOffer, isGeneratingAi, coroutineScope, context, selectedCrop, selectedLangCode, title, messageText) }
        lazyColumn.item { CampaignCreationPreviewItem(selectedBitmap, imagePickerLauncher, selectedImageUri, messageText)(this) }
    }
}
