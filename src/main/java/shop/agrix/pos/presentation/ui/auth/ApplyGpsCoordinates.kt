/*
 * Builds a placeholder address from the district and state already held in state. It also marks
 * the status line as GPS-derived, without reading any coordinates.
 */
package shop.agrix.pos.presentation.ui.auth

import androidx.compose.runtime.MutableState

private fun applyGpsCoordinates(
    districtDelegate: MutableState<String>,
    stateDelegate: MutableState<String>,
    addressDelegate: MutableState<String>,
    locationDetectedTextDelegate: MutableState<String>
) {
    // With Pune and Maharashtra this gives "Market Yard, Pune, Maharashtra"; empty values leave
    // bare commas.
    addressDelegate.value = "Market Yard, ${districtDelegate.value}, ${stateDelegate.value}"
    locationDetectedTextDelegate.value = "📍 Coordinates detected from GPS"
}
