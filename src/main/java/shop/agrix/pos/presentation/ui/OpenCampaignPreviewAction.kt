/*
 * Records a campaign draft of six values into Compose state holders, then navigates to the
 * campaign preview route through the shared navigation routine.
 */
package shop.agrix.pos.presentation.ui

import android.net.Uri
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import shop.agrix.pos.data.local.security.SecurityManager
import shop.agrix.pos.presentation.navigation.Screen

/**
 * Holds one state object for each draft field plus the four navigation inputs; invoke takes the
 * six draft values in the order of the Function6 type parameters.
 */
internal class OpenCampaignPreviewAction(
    private val campaignTitleDelegate: MutableState<String>,
    private val campaignSegmentDelegate: MutableState<String>,
    private val campaignMessageDelegate: MutableState<String>,
    private val campaignImageUriDelegate: MutableState<Uri?>,
    private val campaignRecipientCountDelegate: MutableIntState,
    private val campaignSelectedFarmerIdsDelegate: MutableState<List<String>>,
    private val securityManager: SecurityManager,
    private val activity: MainActivity,
    private val backStack: SnapshotStateList<String>,
    private val currentRoute: MutableState<String>
) : Function6<String, String, String, Uri?, Int, List<String>, Unit> {
  // Keeps the campaign draft in state, then opens the preview screen.
  override fun invoke(
    title: String,
    segment: String,
    msg: String,
    uri: Uri?,
    recipientCount: Int,
    selectedIds: List<String>
  ) {
    // All six writes happen before the navigation call, so code reading these states after the
    // route changes sees the new draft rather than the previous one.
    campaignTitleDelegate.value = title
    campaignSegmentDelegate.value = segment
    campaignMessageDelegate.value = msg
    campaignImageUriDelegate.value = uri
    // The count goes into a MutableIntState through intValue, so a value such as 12 is stored as a
    // primitive int without boxing.
    campaignRecipientCountDelegate.intValue = recipientCount
    campaignSelectedFarmerIdsDelegate.value = selectedIds
    // The captured security manager, activity, back stack and route state are passed unchanged,
    // with the preview route from Screen as the destination.
    invokeNavigateTo(securityManager, activity, backStack, currentRoute,
        Screen.CampaignPreview.route)
  }
}
