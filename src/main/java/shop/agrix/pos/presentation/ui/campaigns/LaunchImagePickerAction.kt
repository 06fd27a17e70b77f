package shop.agrix.pos.presentation.ui.campaigns

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

internal class LaunchImagePickerAction(
    private val imagePickerLauncher: ManagedActivityResultLauncher<String, Uri?>
) : Function0<Unit> {
    override fun invoke() {
        imagePickerLauncher.launch("image/*")
    }
}
