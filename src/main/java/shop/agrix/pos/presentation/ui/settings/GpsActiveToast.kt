package shop.agrix.pos.presentation.ui.settings

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

/** Shows the toast with the district and state currently set on the profile screen. */
internal fun showGpsActiveToast(
    context: Context,
    district: MutableState<String>,
    state: MutableState<String>,
) {
    // Both values are read when the toast is built, so later changes to district or state do not
    // update it.
    Toast.makeText(
        context,
        "GPS location active: ${district.value}, ${state.value}",
        Toast.LENGTH_SHORT,
    ).show()
}
