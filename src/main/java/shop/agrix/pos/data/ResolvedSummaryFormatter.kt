package shop.agrix.pos.data

// Whole quantities are shown without a decimal part.
fun resolvedSummary(billItems: List<ShopBillItem>): String {
    return billItems.joinToString(" + ") {
        // A quantity of 2.0 prints as "2", while 2.5 stays "2.5".
        val qtyStr = if (it.quantity % 1.0 == 0.0) it.quantity.toInt().toString() else it.quantity.toString()
        "${it.productName} (Qty: $qtyStr ${it.unit})"
    }
}
