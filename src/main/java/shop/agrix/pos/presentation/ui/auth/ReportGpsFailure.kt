/*
 * Shows a short toast saying GPS failed, prompting manual address entry instead.
 */
package shop.agrix.pos.presentation.ui.auth

import android.content.Context
import android.widget.Toast

internal fun reportGpsFailure(context: Context) {
    Toast.makeText(context, "Could not fetch GPS. Type address manually.", Toast.LENGTH_SHORT).show()
}
