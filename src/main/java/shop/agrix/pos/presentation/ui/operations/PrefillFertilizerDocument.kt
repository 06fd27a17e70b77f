/*
 * Overwrites all five form states with a fixed fertilizer license template and then sets the
 * dialog flag to true. Any input held there before is lost.
 */
package shop.agrix.pos.presentation.ui.operations

import androidx.compose.runtime.MutableState

// Fills the add-document form with a fertilizer license template and opens the dialog.
fun prefillFertilizerDocument(
    newDocCategory: MutableState<String>,
    newDocTitle: MutableState<String>,
    newDocNumber: MutableState<String>,
    newDocAuthority: MutableState<String>,
    newDocExpiry: MutableState<String>,
    showAddDialog: MutableState<Boolean>
) {
    newDocCategory.value = "FERTILIZER"
    newDocTitle.value = "Fertilizer Retail License (Form A2)"
    // The number is cleared rather than given a template value, so the user has to enter it.
    newDocNumber.value = ""
    newDocAuthority.value = "District Agricultural Officer"
    newDocExpiry.value = formatFutureDate(3)
    showAddDialog.value = true
}
