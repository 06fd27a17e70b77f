/*
 * Turns one credit note item into a bulleted line: product name in asterisks, returned quantity
 * with unit, and refund in rupees.
 */
package shop.agrix.pos.presentation.ui.operations

import java.util.Locale

import shop.agrix.pos.data.CreditNoteItemModel

internal object CreditNoteItemFormatter : (CreditNoteItemModel) -> CharSequence {
    override fun invoke(itm: CreditNoteItemModel): CharSequence {
        val qtyStr =
            if (itm.returnedQuantity % 1.0 == 0.0) {
                itm.returnedQuantity.toInt().toString()
            } else {
                itm.returnedQuantity.toString()
            }
        return "• *${itm.productName}* - $qtyStr ${itm.unit} (Refund: ₹${String.format(
					Locale.US,
					"%,.2f",
					itm.totalRefundAmount
				)
				})"
    }
}
