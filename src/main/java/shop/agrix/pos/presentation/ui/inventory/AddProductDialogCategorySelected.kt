package shop.agrix.pos.presentation.ui.inventory

import androidx.compose.runtime.MutableState

/**
 * The category selection event to load the HSN code, and the GST rate.
 * @property category The selected category as editable state.
 * @property hsn The HSN code as editable state.
 * @property gstRate The GST rate as editable state.
 * @constructor The category selection event to load the HSN code, and the GST rate.
 */
internal class AddProductDialogCategorySelected(
    private val category: MutableState<String>,
    private val hsn: MutableState<String>,
    private val gstRate: MutableState<Double>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        // Set before matching, so unknown categories are still selected.
        category.value = it
        // Matching ignores case, e.g. "Seeds" sets HSN "1209" with 0.0 GST. An unmatched category
        // leaves the previous HSN and GST rate as they were.
        when (it.uppercase()) {
            "SEEDS" -> {
                hsn.value = "1209"
                gstRate.value = 0.0
            }
            "FERTILIZER" -> {
                hsn.value = "3105"
                gstRate.value = 5.0
            }
            "PESTICIDE" -> {
                hsn.value = "3808"
                gstRate.value = 18.0
            }
            "EQUIPMENT" -> {
                hsn.value = "8424"
                gstRate.value = 12.0
            }
            "BIO" -> {
                hsn.value = "3101"
                gstRate.value = 5.0
            }
        }
    }
}
