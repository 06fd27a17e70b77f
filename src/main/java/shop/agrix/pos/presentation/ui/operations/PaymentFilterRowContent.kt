/*
 * Fills a lazy row with one payment filter chip for each of All, Cash, UPI and Udhar, each
 * labelled with a bill count from periodBills. Tapping a chip writes its key into the shared
 * selectedPaymentFilter state, and the chip whose key matches is drawn as selected.
 */
package shop.agrix.pos.presentation.ui.operations

import androidx.compose.foundation.lazy.items
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color

internal class PaymentFilterRowContent(
    private val periodBills: List<shop.agrix.pos.data.ShopBillModel>,
    private val selectedPaymentFilter: androidx.compose.runtime.MutableState<String>,
) : Function1<androidx.compose.foundation.lazy.LazyListScope, kotlin.Unit> {
    /**
     * The tab groups overlap. For example, bills CASH paid, UPI paid and CASH with balance 20 give
     * All 3, Cash 2, UPI 1 and Udhar 1. The tab counts then add up to 4 while All shows 3.
     */
    override fun invoke(
        lazyRow: androidx.compose.foundation.lazy.LazyListScope
    ) {
        // Udhar counts credit bills as well as any bill with an outstanding balance
        val tabs = listOf(
            "ALL"   to "All (${periodBills.size})",
            "CASH"  to "Cash (${periodBills.count { it.paymentMode.equals("CASH", ignoreCase = true) }})",
            "UPI"   to "UPI (${periodBills.count { it.paymentMode.equals("UPI", ignoreCase = true) }})",
            "UDHAR" to "Udhar (${periodBills.count { it.paymentMode.contains("UDHAR", ignoreCase = true) || it.balanceAmount > 0 }})"
        )
        // Selection is recomputed on every recomposition by comparing each chip's key to the
        // state, so setting the state outside this row also moves the highlight.
        lazyRow.items(tabs) { (key, label) ->
            FilterChip(
                selected = selectedPaymentFilter.value == key,
                onClick = remember(key) {
                    { selectedPaymentFilter.value = key }
                },
                label = { Text(label) },
                colors = FilterChipDefaults.filterChipColors(
                    selectedContainerColor = Color(0xFF047857),
                    selectedLabelColor     = Color.White
                )
            )
        }
    }
}
