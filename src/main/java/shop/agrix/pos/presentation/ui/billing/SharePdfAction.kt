/*
 * Adapts BillingViewModel.sharePdf, with a captured Context, into a no-argument click callback.
 */
package shop.agrix.pos.presentation.ui.billing

import android.content.Context

internal class SharePdfAction(
    private val viewModel: BillingViewModel,
    private val context: Context,
) : Function0<Unit> {
    override fun invoke() {
        viewModel.sharePdf(context)
    }
}
