package shop.agrix.pos.presentation.ui.settings

import android.content.Context
import android.widget.Toast

import shop.agrix.pos.data.remote.ApiResponse
import shop.agrix.pos.data.remote.AuthTenantDto

/**
 * Shows the post-sync toast: a synced message on success,
 * a saved-locally message otherwise.
 */
internal fun showSyncResultToast(resp: ApiResponse<AuthTenantDto>, context: Context) {
    // Only resp.success is read. Any failed response, including a server rejection, is reported as
    // saved locally.
    if (resp.success) {
        Toast.makeText(context, "✅ Kendra Profile & Licenses Synced with Server!", Toast.LENGTH_SHORT).show()
    } else {
        Toast.makeText(context, "Saved locally in Kendra POS", Toast.LENGTH_SHORT).show()
    }
}
