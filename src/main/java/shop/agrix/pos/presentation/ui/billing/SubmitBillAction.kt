/*
 * Completes a sale when invoked as a no-argument callback. It checks the subscription, builds
 * customer details and data-layer cart lines from the captured screen state, and records the bill
 * through KendraDataStore.processBillSale. It then publishes the result and moves the billing
 * step. The numeric totals are plain Doubles fixed at construction, while the MutableState fields
 * are read at invoke time and two of them are written back. When the WhatsApp toggle is on, the
 * saved bill is also handed to WhatsAppInvoiceSender.
 */
package shop.agrix.pos.presentation.ui.billing

import shop.agrix.pos.AgrixApplication

internal class SubmitBillAction(
    private val context: android.content.Context,
    private val cartItems: androidx.compose.runtime.snapshots.SnapshotStateList<CartItem>,
    private val discountVal: Double,
    private val finalBillTotal: Double,
    private val actualPaid: Double,
    private val calculatedUdhar: Double,
    private val taxableSubtotal: Double,
    private val tax: Double,
    private val selectedFarmer: androidx.compose.runtime.MutableState<shop.agrix.pos.presentation.ui.customers.FarmerModel?>,
    private val newFarmerName: androidx.compose.runtime.MutableState<String>,
    private val farmerMobileQuery: androidx.compose.runtime.MutableState<String>,
    private val newFarmerVillage: androidx.compose.runtime.MutableState<String>,
    private val farmAreaText: androidx.compose.runtime.MutableState<String>,
    private val selectedCrop: androidx.compose.runtime.MutableState<String>,
    private val selectedPaymentMode: androidx.compose.runtime.MutableState<String>,
    private val completedBillResult: androidx.compose.runtime.MutableState<shop.agrix.pos.data.BillSaleResult?>,
    private val billingStep: androidx.compose.runtime.MutableState<Int>,
    private val sendBillToWhatsApp: androidx.compose.runtime.MutableState<Boolean>,
    private val selectedWaLang: androidx.compose.runtime.MutableState<String>
) : Function0<Unit> {
    override fun invoke() {
                            val app = context.applicationContext as AgrixApplication
                            // An expired subscription only shows a long toast; no bill is recorded
                            // and none of the state fields change.
                            if (app.securityManager.isSubscriptionExpired()) {
                                android.widget.Toast.makeText(context, "🚨 Subscription Expired: Kendra is locked. Renew in My Plan to issue bills.", android.widget.Toast.LENGTH_LONG).show()
                            } else {
                                val custId = selectedFarmer.value?.id
                                // A selected farmer's name wins; otherwise the typed name is used,
                                // or a label built from the query's last four characters. For
                                // example, query 12345 with a blank name gives Farmer (2345), and
                                // an empty query gives Farmer ().
                                val custName = selectedFarmer.value?.name ?: (if (newFarmerName.value.isBlank()) "Farmer (${farmerMobileQuery.value.takeLast(4)})" else newFarmerName.value)
                                // Phone and village fall back the same way: the selected farmer
                                // first, then the typed text, then a fixed default when the text
                                // is blank.
                                val custPhone = selectedFarmer.value?.phone ?: (if (farmerMobileQuery.value.isBlank()) "9800000000" else farmerMobileQuery.value)
                                val custVillage = selectedFarmer.value?.village ?: (if (newFarmerVillage.value.isBlank()) "Local" else newFarmerVillage.value)
                                // Unparseable or blank area text defaults to 1.0; for example, 2.5
                                // parses to 2.5, but abc gives 1.0.
                                val farmArea = farmAreaText.value.toDoubleOrNull() ?: 1.0

                                // Copies each UI CartItem, field for field, into the data-layer
                                // BillingCartItem that processBillSale takes.
                                val billingItemsList = cartItems.map { c ->
                                    shop.agrix.pos.data.BillingCartItem(
                                        productId = c.id,
                                        name = c.name,
                                        hsn = c.hsn,
                                        batchNumber = c.batchNumber,
                                        unitPrice = c.unitPrice,
                                        mrp = c.mrp,
                                        gstRate = c.gstRate,
                                        quantity = c.quantity,
                                        unit = c.unit,
                                        availableStock = c.availableStock
                                    )
                                }

                                val result = shop.agrix.pos.data.KendraDataStore.processBillSale(
                                    farmerId = custId,
                                    farmerName = custName,
                                    farmerPhone = custPhone,
                                    village = custVillage,
                                    cropName = selectedCrop.value,
                                    farmAreaAcre = farmArea,
                                    cartItems = billingItemsList,
                                    discount = discountVal,
                                    finalTotal = finalBillTotal,
                                    paymentMode = selectedPaymentMode.value,
                                    paidAmount = actualPaid,
                                    balanceAmount = calculatedUdhar
                                )

                                // Stores the returned bill for the screen and then sets
                                // billingStep to 2; both happen only after processBillSale
                                // returns.
                                completedBillResult.value = result
                                billingStep.value = 2

                                // Delegate sending the bill to WhatsAppInvoiceSender
                                if (sendBillToWhatsApp.value) {
                                    // The sender gets a copy of the cart taken now, plus the
                                    // subtotal, discount and tax captured at construction, and the
                                    // language held in selectedWaLang.
                                    shop.agrix.pos.util.WhatsAppInvoiceSender.sendBillToWhatsApp(
                                        context = context,
                                        bill = result,
                                        items = cartItems.toList(),
                                        subtotal = taxableSubtotal,
                                        discount = discountVal,
                                        tax = tax,
                                        lang = selectedWaLang.value
                                    )
                                }
                            }
    }
}
