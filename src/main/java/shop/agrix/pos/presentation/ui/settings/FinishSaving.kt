package shop.agrix.pos.presentation.ui.settings

import androidx.compose.runtime.MutableState

/** Clears the saving flag and navigates back. */
internal fun finishSaving(isSaving: MutableState<Boolean>, onNavigateBack: () -> Unit) {
    // The flag is cleared first, so it stays false even if onNavigateBack throws.
    isSaving.value = false
    onNavigateBack()
}
