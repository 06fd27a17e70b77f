package shop.agrix.pos.data.sync

import shop.agrix.pos.data.remote.PublicBillSyncItem

// Whole quantities are printed without a decimal part
private fun computedItemsSummary(it: PublicBillSyncItem) =
    "${it.productName} (Qty: ${if (it.quantity % 1.0 == 0.0) it.quantity.toInt() else it.quantity} ${it.unit})"
