/*
 * Draws one lazy-list entry: a full-width white card that hosts WhatsAppConnectionColumnContent
 * and hands it every service and state this object was built with. The fields are MutableState
 * references, not copied values. Any write the card's content makes, such as to a phone, pairing
 * code or progress flag, lands in the same objects the creator holds. Composables reading them
 * then recompose. The class keeps no state of its own beyond these references.
 */
package shop.agrix.pos.presentation.ui.campaigns

import android.content.Context

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.unit.dp

import kotlinx.coroutines.CoroutineScope

import shop.agrix.pos.data.local.security.SecurityManager

internal class ConnectionCardItem(
    private val phoneInput: MutableState<String>,
    private val pairingCode: MutableState<String?>,
    private val businessNameInput: MutableState<String>,
    private val clipboardManager: ClipboardManager,
    private val context: Context,
    private val currentPhone: MutableState<String>,
    private val isVerifying: MutableState<Boolean>,
    private val coroutineScope: CoroutineScope,
    private val securityManager: SecurityManager,
    private val isConnected: MutableState<Boolean>,
    private val currentBusiness: MutableState<String?>,
    private val isGeneratingCode: MutableState<Boolean>,
) {
    /**
     * As a member extension on LazyItemScope, this can be called only where both this object and a
     * LazyItemScope receiver are in scope, for example with(cardItem) { invoke() } inside an item
     * block.
     */
    @Composable
    operator fun LazyItemScope.invoke() {
        // The container color is set to white explicitly instead of taking the Material theme's
        // card color. The corners are rounded by 16.dp and the card sits at a 2.dp elevation.
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White),
            elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
        ) {
            // Arguments are positional and several share a type (MutableState<String>,
            // MutableState<Boolean>), so a swapped pair still compiles but wires the wrong field;
            // keep this order in step with WhatsAppConnectionColumnContent's parameters.
            WhatsAppConnectionColumnContent(
                phoneInput,
                pairingCode,
                businessNameInput,
                clipboardManager,
                context,
                currentPhone,
                isVerifying,
                coroutineScope,
                securityManager,
                isConnected,
                currentBusiness,
                isGeneratingCode,
            )
        }
    }
}
