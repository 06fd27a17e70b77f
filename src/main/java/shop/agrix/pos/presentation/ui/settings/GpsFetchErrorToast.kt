package shop.agrix.pos.presentation.ui.settings

import android.content.Context
import android.widget.Toast

/** Shows a descriptive toast for GPS location retrieval failures. */
internal fun showGpsFetchErrorToast(context: Context, e: Exception) {
    // If the exception has no message, the toast shows "null".
    Toast.makeText(context, "Could not fetch GPS: ${e.message}", Toast.LENGTH_SHORT).show()
}
