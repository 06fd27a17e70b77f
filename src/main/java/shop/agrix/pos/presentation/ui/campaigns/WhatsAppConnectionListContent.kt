/*
 * Builds the WhatsApp connection screen as lazy-list content: a status item, a tab selector, then
 * one body for the selected tab. Every piece of screen state lives in caller-owned MutableState
 * holders that this code only passes along, so the items read and write the same values. Because
 * the selected tab is read while the list is being built, switching tabs rebuilds the list with
 * the other body.
 */
package shop.agrix.pos.presentation.ui.campaigns

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import shop.agrix.pos.data.local.security.SecurityManager

/**
 * Implementing the function type lets an instance be handed straight to a LazyColumn as its
 * content; the class keeps no state of its own beyond the references it receives.
 */
internal class WhatsAppConnectionListContent(
    private val isConnected: MutableState<Boolean>,
    private val currentPhone: MutableState<String>,
    private val currentBusiness: MutableState<String?>,
    private val isSendingTest: MutableState<Boolean>,
    private val coroutineScope: CoroutineScope,
    private val context: android.content.Context,
    private val securityManager: SecurityManager,
    private val pairingCode: MutableState<String?>,
    private val isLoadingQr: MutableState<Boolean>,
    private val qrCodeData: MutableState<String?>,
    private val qrBitmap: MutableState<android.graphics.Bitmap?>,
    private val selectedTab: androidx.compose.runtime.MutableIntState,
    private val phoneInput: MutableState<String>,
    private val businessNameInput: MutableState<String>,
    private val clipboardManager: androidx.compose.ui.platform.ClipboardManager,
    private val isVerifying: MutableState<Boolean>,
    private val isGeneratingCode: MutableState<Boolean>
) : (LazyListScope) -> Unit {

    /**
     * Adds exactly three items per build, always in the same order: status, selector, then the
     * body for the current tab.
     */
    override fun invoke(lazyColumn: androidx.compose.foundation.lazy.LazyListScope) {
        lazyColumn.item {
            // The status item also gets the pairing and QR holders, so it can read or change them
            // alongside the connection flags.
            whatsAppConnectionStatusItem(
                isConnected, currentPhone, currentBusiness,
                isSendingTest, coroutineScope, context, securityManager,
                pairingCode, isLoadingQr, qrCodeData, qrBitmap
            )
        }

        // The selector writes selectedTab, and the branch below reads it.
        lazyColumn.item { whatsAppConnectionTabSelectorItem(selectedTab) }

        // Tab 0 pairs by phone number; any other tab shows the QR code card
        if (selectedTab.intValue == 0) {
            lazyColumn.item {
                // The item is rebuilt on each composition and invoked at once; anything that must
                // persist has to live in the passed holders.
                ConnectionCardItem(
                    phoneInput, pairingCode, businessNameInput, clipboardManager, context,
                    currentPhone, isVerifying, coroutineScope, securityManager,
                    isConnected, currentBusiness, isGeneratingCode
                ).run { invoke() }
            }
        } else {
            lazyColumn.item {
                // The QR body is wrapped here in a white card with 16 dp corners and 2 dp
                // elevation; the phone-pairing item gets no wrapper at this level.
                androidx.compose.material3.Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = androidx.compose.foundation.shape.RoundedCornerShape(
                        16.dp
                    ),
                    colors = androidx.compose.material3.CardDefaults.cardColors(
                        containerColor = Color.White
                    ),
                    elevation = androidx.compose.material3.CardDefaults.cardElevation(
                        defaultElevation = 2.dp
                    )
                ) {
                    // Both tabs share the pairingCode, isVerifying, phoneInput and
                    // businessNameInput holders, so their values carry over when the user switches
                    // tabs.
                    whatsAppConnectionCardContent(
                        qrBitmap, coroutineScope, context, isLoadingQr,
                        qrCodeData, pairingCode, isVerifying, securityManager,
                        phoneInput, businessNameInput, isConnected,
                        currentPhone, currentBusiness
                    )
                }
            }
        }
    }
}
