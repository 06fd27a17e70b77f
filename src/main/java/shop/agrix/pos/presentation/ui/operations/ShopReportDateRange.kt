/*
 * Holds a report period as start and end millisecond timestamps, plus a label for display.
 */
package shop.agrix.pos.presentation.ui.operations

data class ShopReportDateRange(val startMillis: Long, val endMillis: Long, val displayLabel: String)
