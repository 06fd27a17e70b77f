package shop.agrix.pos.presentation.ui.settings

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Clears the loading flag on the main thread after a profile fetch attempt. */
internal suspend fun clearProfileLoading(
    isLoadingProfile: androidx.compose.runtime.MutableState<Boolean>
) {
    // The fetch may finish off the main thread, but Compose state is written on Main.
    withContext(Dispatchers.Main) {
        isLoadingProfile.value = false
    }
}
