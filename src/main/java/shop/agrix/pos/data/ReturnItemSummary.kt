/*
 * Renders a returned item as "productName (Qty: n unit)", dropping decimals for whole quantities,
 * e.g. 3.0 becomes "3".
 */
package shop.agrix.pos.data

private object ReturnItemSummary : (CreditNoteItemModel) -> CharSequence {
    override fun invoke(it: CreditNoteItemModel): CharSequence {
        val qtyInt = if (it.returnedQuantity % 1.0 == 0.0) it.returnedQuantity.toInt().toString() else it.returnedQuantity.toString()
        return "${it.productName} (Qty: $qtyInt ${it.unit})"
    }
}
