/*
 * Renders a cart item as "name (Qty: n unit)", writing whole quantities without decimals, e.g. 2.0
 * kg as "2 kg".
 */
package shop.agrix.pos.data

private object BillingCartItemSummary : (BillingCartItem) -> CharSequence {
    override fun invoke(it: BillingCartItem): CharSequence {
        val qtyInt = if (it.quantity % 1.0 == 0.0) it.quantity.toInt().toString() else it.quantity.toString()
        return "${it.name} (Qty: $qtyInt ${it.unit})"
    }
}
