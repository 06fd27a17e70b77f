/*
 * Holds one immutable snapshot of the billing screen: customer, payment, cart, connectivity,
 * loading, the last completed bill and invoice, and print and error messages.
 */
package shop.agrix.pos.presentation.ui.billing

import shop.agrix.pos.printing.model.PrintableInvoice

/**
 * Every field has a default, so BillingUiState() starts with a sample customer, CASH payment, zero
 * paid and an empty cart.
 */
data class BillingUiState(
    val customerName: String = "Anil Kumar",
    val customerPhone: String = "9000000000",
    val customerVillage: String = "Sampleville",
    val paymentMode: String = "CASH",
    val paidAmount: Double = 0.0,
    val cartItems: List<CartItemUi> = emptyList(),
    val isOnline: Boolean = true,
    val isLoading: Boolean = false,
    val lastCompletedBillNo: String? = null,
    val lastCompletedInvoice: PrintableInvoice? = null,
    val printStatus: String? = null,
    val isPrinting: Boolean = false,
    val errorMessage: String? = null
)
