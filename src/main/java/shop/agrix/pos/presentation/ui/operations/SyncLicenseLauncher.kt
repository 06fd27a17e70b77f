/*
 * Bundles a coroutine scope, the security manager, a context and the license state holders into a
 * no-argument function, so the instance can be passed directly as an onClick callback. Each call
 * hands the same MutableState objects the UI reads to syncLicenseFromServer, not snapshots of
 * their values.
 */
package shop.agrix.pos.presentation.ui.operations

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import shop.agrix.pos.data.local.security.SecurityManager

// Click handler of the "Sync License from Cloud" button: starts a manual license sync
internal class SyncLicenseLauncher(
    private val scope: CoroutineScope,
    private val securityManager: SecurityManager,
    private val context: Context,
    private val isSyncingLicense: MutableState<Boolean>,
    private val planCode: MutableState<String>,
    private val planName: MutableState<String>,
    private val daysRemaining: MutableIntState,
    private val isExpired: MutableState<Boolean>,
    private val realExpiryDate: MutableState<String>,
    private val realStartDate: MutableState<String>,
    private val maxDevices: MutableIntState,
    private val isClockTampered: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // launch returns at once, so the click handler never blocks the caller; the work runs as a
        // child of scope and stops if that scope is cancelled.
        scope.launch {
            // The arguments are positional, so their order must match syncLicenseFromServer's
            // parameters; swapping two MutableState<String> or two MutableIntState entries would
            // still compile.
            syncLicenseFromServer(
                securityManager,
                context,
                isSyncingLicense,
                planCode,
                planName,
                daysRemaining,
                isExpired,
                realExpiryDate,
                realStartDate,
                maxDevices,
                isClockTampered,
                true
            )
        }
    }
}
