/*
 * One stateless helper shows a short, fixed offline-save message as an Android toast.
 */
package shop.agrix.pos.presentation.ui.settings

import android.content.Context
import android.widget.Toast

/** Shows the offline save toast. */
internal fun showOfflineSavedToast(context: Context) {
    // Calling show() is required, because makeText only builds the toast and never displays it.
    Toast.makeText(context, "Saved locally (Offline Mode)", Toast.LENGTH_SHORT).show()
}
