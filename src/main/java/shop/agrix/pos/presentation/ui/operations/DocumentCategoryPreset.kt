/*
 * Applies a category choice to the add-document form and prefills the title and issuing authority
 * for known categories.
 */
package shop.agrix.pos.presentation.ui.operations

internal class DocumentCategoryPreset(private val cat: String,
    private val newDocCategory: androidx.compose.runtime.MutableState<String>,
    private val newDocTitle: androidx.compose.runtime.MutableState<String>,
    private val newDocAuthority: androidx.compose.runtime.MutableState<String>) : () -> Unit {
    override fun invoke() {
                        // The category is always stored. SEEDS, FERTILIZER, PESTICIDE and GST
                        // overwrite title and authority with preset text, even over typed input.
                        // OTHER clears both, and any other value leaves them unchanged.
                        newDocCategory.value = cat
                        // Auto-fill category hints
                        when (cat) {
                            "SEEDS" -> { newDocTitle.value = "Seed Dealer License"; newDocAuthority.value = "District Seed Inspector" }
                            "FERTILIZER" -> { newDocTitle.value = "Fertilizer Retail License (Form A2)"; newDocAuthority.value = "District Agricultural Officer" }
                            "PESTICIDE" -> { newDocTitle.value = "Insecticide / Pesticide License (Form-B)"; newDocAuthority.value = "Licensing Authority (Agriculture)" }
                            "GST" -> { newDocTitle.value = "GST Registration (REG-06)"; newDocAuthority.value = "Government of India / State GST" }
                            "OTHER" -> { newDocTitle.value = ""; newDocAuthority.value = "" }
                        }
                    }
}
