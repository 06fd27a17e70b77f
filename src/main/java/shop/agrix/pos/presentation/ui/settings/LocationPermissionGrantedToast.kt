package shop.agrix.pos.presentation.ui.settings

import android.content.Context
import android.widget.Toast

/** Shows the toast telling the user that region coordinates are used. */
internal fun showLocationPermissionGrantedToast(context: Context) {
    // The text is fixed and names no region or coordinates.
    Toast.makeText(
        context,
        "Location permission granted. Using region coordinates.",
        Toast.LENGTH_SHORT,
    ).show()
}
