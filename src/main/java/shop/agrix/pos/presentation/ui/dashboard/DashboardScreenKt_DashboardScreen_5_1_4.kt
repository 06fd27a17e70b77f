/*
 * Fills the dashboard's lazy grid in a fixed order. First comes a summary item built from the
 * day's turnover, the bill count and the udhar totals. Next is a second item with fixed content,
 * then one clickable card for each entry of modules, and last an item spanning three columns. The
 * two hide flags go to the summary and the support-dialog flag goes to each card's click handler.
 * Because all three are MutableState, the screen recomposes wherever they are read when one
 * changes.
 */
package shop.agrix.pos.presentation.ui.dashboard

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Used as the content lambda of a lazy grid; it keeps the screen's values as fields so the item
 * lambdas built in invoke can capture them.
 */
internal class DashboardScreenKt_DashboardScreen_5_1_4(
    private val modules: List<DashboardModuleItem>,
    private val totalUdhar: Double,
    private val onNavigate: (String) -> Unit,
    private val todayTurnover: Double,
    private val todayBillsCount: Int,
    private val isTurnoverHidden: MutableState<Boolean>,
    private val farmersWithUdhar: Int,
    private val isUdharHidden: MutableState<Boolean>,
    private val showSupportDialog: MutableState<Boolean>
) : Function1<LazyGridScope, Unit> {
    /**
     * Items appear in the grid in call order, so moving a call reorders the dashboard; the first
     * two items take their spans from separate span objects.
     */
    override fun invoke(it: LazyGridScope) {
        (it.item(
            span = DashboardScreenKt_DashboardScreen_5_1_4_1(),
            content = composableLambdaInstance(
                -2095877155,
                true,
                DashboardScreenKt_DashboardScreen_5_1_4_2(
                    totalUdhar,
                    onNavigate,
                    todayTurnover,
                    todayBillsCount,
                    isTurnoverHidden,
                    farmersWithUdhar,
                    isUdharHidden
                )
            )
        ))
        (it.item(
            span = DashboardScreenKt_DashboardScreen_5_1_4_3(),
            content = ComposableSingletonsDashboardScreenKt.lambda_2
        ))
        // Emits one card per module, in list order; an empty list leaves only the three
        // surrounding items.
        it.items(modules) { item: DashboardModuleItem ->
            val shape = RoundedCornerShape(12.dp)
            val colors = CardDefaults.cardColors(
                containerColor = Color.White
            )
            val border = BorderStroke(1.dp, Color(0xFFE2E8F0))
            val elevation = CardDefaults.cardElevation(
                defaultElevation = 1.dp
            )
            // Every module card fills its cell's width and has a fixed 86 dp height, so cards line
            // up in even rows whatever their content.
            val modifier = Modifier
                .fillMaxWidth()
                .height(86.dp)
            // Click handler is recreated only when the module or navigation callback changes
            val onClick = remember(
                item,
                onNavigate
            ) {
                // The handler captures the module, onNavigate and showSupportDialog, so what a tap
                // does is decided there from the module.
                DashboardScreenKt_DashboardScreen_5_1_4_4_1_1(item, onNavigate, showSupportDialog)
            }
            // clickable is chained after the size modifiers, so the whole 86 dp card area reacts
            // to taps; the card's inner content is built from the module alone.
            Card(
                modifier = modifier.clickable(onClick = onClick),
                shape = shape,
                colors = colors,
                elevation = elevation,
                border = border,
                content = composableLambda(
                    currentComposer,
                    -48802278,
                    true,
                    DashboardScreenKt_DashboardScreen_5_1_4_4_2(item)
                )
            )
        }
        (it.item(
            // Spans three grid columns
            span = { GridItemSpan(3) },
            content = ComposableSingletonsDashboardScreenKt.lambda_3
        ))
    }
}
