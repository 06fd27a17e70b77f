/*
 * Resets the selected image URI state to null when invoked; calling it with nothing selected
 * leaves the state null.
 */
package shop.agrix.pos.presentation.ui.campaigns

import android.net.Uri
import androidx.compose.runtime.MutableState

internal class ClearSelectedImageAction(
    private val selectedImageUri: MutableState<Uri?>
) : Function0<Unit> {
    override fun invoke() {
        selectedImageUri.value = null
    }
}
