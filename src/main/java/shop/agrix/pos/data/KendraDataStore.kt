/*
 * Keeps the shop's working point-of-sale data in memory: products with their batches, farmers,
 * bills, credit notes and khata ledger rows, held in Compose snapshot lists that the UI can
 * observe. Sales, returns, payments, new farmers and product deletions first change these lists on
 * the caller's thread, then launch a background IO coroutine that hands the change to a sync
 * function. reloadFromDatabase rebuilds the lists from Room for one tenant and then calls
 * reconcileBillsAndFarmers. That step, which processBillSale also runs after saving a bill,
 * derives farmer balances, days pending and missing ledger debits from the bills and khata rows.
 * Because balances are recomputed from bill balances, any change to a bill's balanceAmount reaches
 * the farmer the next time reconciliation runs.
 */
package shop.agrix.pos.data

import android.content.Context
import androidx.compose.runtime.mutableStateListOf
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import shop.agrix.pos.AgrixApplication
import shop.agrix.pos.data.local.AgrixDatabase
import shop.agrix.pos.data.local.entity.BatchEntity
import shop.agrix.pos.data.local.entity.ProductEntity
import shop.agrix.pos.data.remote.PublicBillSyncItem
import shop.agrix.pos.presentation.ui.customers.FarmerModel
import shop.agrix.pos.presentation.ui.customers.KhataTransaction
import shop.agrix.pos.presentation.ui.inventory.BatchDetailModel
import shop.agrix.pos.presentation.ui.inventory.ProductItemModel
import shop.agrix.pos.presentation.ui.inventory.ProductSaleRecord

/**
 * There is one instance per process, so every caller shares these lists, and none of the methods
 * take a lock before reading or replacing elements.
 */
object KendraDataStore {
    // 1. HSN Master List for GST Tax rates
    val hsnMasterList = listOf(
        HsnMasterItem("3105", "NPK Complex Fertilisers (10:26:26, 12:32:16, 20:20:0, DAP)", 5.0, "FERTILIZER"),
        HsnMasterItem("3102", "Mineral / Chemical Fertilisers - Nitrogenous (Urea)", 5.0, "FERTILIZER"),
        HsnMasterItem("3103", "Phosphatic Fertilisers (SSP - Single Super Phosphate)", 5.0, "FERTILIZER"),
        HsnMasterItem("3104", "Potassic Fertilisers (MOP - Muriate of Potash)", 5.0, "FERTILIZER"),
        HsnMasterItem("3101", "Organic & Bio Fertilisers, Compost, Vermicompost", 5.0, "BIO"),
        HsnMasterItem("3808", "Insecticides, Pesticides, Fungicides, Weedicides, Herbicides", 18.0, "PESTICIDE"),
        HsnMasterItem("1209", "Certified Agricultural Seeds & Sowing Seeds (GST Exempt)", 0.0, "SEEDS"),
        HsnMasterItem("8424", "Knapsack / Battery Sprayers, Spray Nozzles & Accessories", 12.0, "EQUIPMENT"),
        HsnMasterItem("8432", "Agricultural Implements, Tillers, Cultivators & Seed Drills", 12.0, "EQUIPMENT"),
        HsnMasterItem("3917", "Drip Irrigation Pipes, Laterals & Micro-irrigation Fittings", 12.0, "EQUIPMENT"),
        HsnMasterItem("8413", "Agricultural Water Pumps & Submersible Motor Pumps", 12.0, "EQUIPMENT"),
        HsnMasterItem("3002", "Bio-stimulants & Plant Growth Regulators (PGR / Tonic)", 18.0, "BIO"),
        HsnMasterItem("2503", "Agricultural Sulphur 90% WDG (Soil Nutrient)", 5.0, "FERTILIZER"),
        HsnMasterItem("2833", "Micronutrients (Zinc Sulphate, Ferrous Sulphate, Boron)", 12.0, "FERTILIZER"),
        HsnMasterItem("310590", "100% Water Soluble Fertilisers (19:19:19, 00:52:34, 13:00:45)", 5.0, "FERTILIZER"),
        HsnMasterItem("2309", "Animal / Cattle Feed Supplements & Mineral Mixtures", 0.0, "BIO")
    )

    /**
     * Entries are stored upper-case because addCategory upper-cases its input before the duplicate
     * check, so "seeds" and "SEEDS" end up as one entry.
     */
    val masterCategories = mutableStateListOf("FERTILIZER", "SEEDS", "PESTICIDE", "BIO", "EQUIPMENT")
    /**
     * Each entry holds an English name plus a local-script name in brackets. addCrop compares
     * whole strings ignoring case, so "cotton" is still added as a new entry next to "Cotton
     * (कपाशी)".
     */
    val masterCrops = mutableStateListOf(
        "Cotton (कपाशी)",
        "Soybean (सोयाबीन)",
        "Sugarcane (ऊस)",
        "Onion (कांदा)",
        "Wheat (गहू)",
        "Tomato (टोमॅटो)",
        "Gram / Harbhara (हरभरा)",
        "Maize (मका)",
        "Pomegranate (डाळिंब)",
        "Tur / Arhar (तूर)"
    )

    /**
     * New products go in at index 0, and each product's salesHistory is kept newest first.
     */
    val products = mutableStateListOf<ProductItemModel>()
    /**
     * processBillSale and addFarmer insert at index 0, while reconcileBillsAndFarmers appends the
     * farmers it creates at the end.
     */
    val farmers = mutableStateListOf<FarmerModel>()
    /**
     * Newest bill first. processBillSale reads this list to pick the next invoice number, so it
     * holds only the bills currently loaded.
     */
    val bills = mutableStateListOf<ShopBillModel>()
    /**
     * Only processBillReturn adds to this list, and none of the clearing or reloading methods
     * touch it.
     */
    val creditNotes = mutableStateListOf<CreditNoteModel>()
    /**
     * Rows are typed "CREDIT" or "DEBIT". Payments, sales and returns insert at index 0, while
     * reconciliation appends the debits it adds.
     */
    val khataTransactions = mutableStateListOf<KhataTransaction>()

    // Resets customer accounts and khata records satements when switching to a brand-new accounts
    fun resetKhataForNewAccount() {
        // The ledger is emptied before balances are zeroed, so a reconciliation run later finds no
        // credits to subtract.
        khataTransactions.clear()
        // Reset farmer outstanding balances and loyalty to their starting values
        for (i in farmers.indices) {
            val f = farmers[i]
            // Identity fields such as id, name, phone and village survive; only the money, loyalty
            // and ageing fields go back to their starting values.
            farmers[i] = f.copy(outstandingBalance = 0.0, loyaltyPoints = 0, tier = "Bronze", daysPending = 0)
        }
        // Reset product sales history to clear all historical credit sales statements
        for (i in products.indices) {
            // Only salesHistory is emptied. The batches keep their soldQuantity and currentStock.
            val p = products[i]
            products[i] = p.copy(salesHistory = emptyList())
        }
    }

    // Records farmer payment/repayment in Khata ledger, clears udhar balance
    fun recordKhataPayment(farmerId: String, amount: Double, paymentMode: String, notes: String = ""): Double {
        // The caller may pass either a farmer id or a phone number; the lookup below accepts both.
        var actualFarmerId = farmerId
        // The first farmer whose id or phone equals the argument is used.
        val index = farmers.indexOfFirst { it.id == farmerId || it.phone == farmerId }
        // With no matching farmer the old balance counts as 0, so the new balance is 0 and no
        // farmer changes, but a ledger row is still written.
        val oldBalance = if (index != -1) farmers[index].outstandingBalance else 0.0
        // The balance never goes below zero. For example, a balance of 500 with a payment of 700
        // gives 0, while the ledger row still records the full 700.
        val newBalance = maxOf(0.0, oldBalance - amount)
        if (index != -1) {
            val f = farmers[index]
            farmers[index] = f.copy(
                outstandingBalance = newBalance,
                daysPending = if (newBalance == 0.0) 0 else f.daysPending
            )
            // The farmer's real id replaces a phone passed in, so the ledger row is keyed by id.
            // For an unknown farmer the argument is kept as given.
            actualFarmerId = f.id
        }
        // Locale.ENGLISH keeps the month abbreviation in English on any device. processBillSale
        // formats the same pattern with the device locale.
        val df = SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH)
        val dateStr = df.format(Date())
        val description = "Payment via $paymentMode" + (if (notes.isNotBlank()) " ($notes)" else "")
        // The row goes in at index 0 so the ledger stays newest first, and its balanceAfter is the
        // clamped balance.
        khataTransactions.add(
            0,
            KhataTransaction(
                id = "kt-${System.currentTimeMillis()}",
                date = dateStr,
                type = "CREDIT",
                description = description,
                amount = amount,
                balanceAfter = newBalance,
                farmerId = actualFarmerId,
                paymentMode = paymentMode
            )
        )

        // A val copy fixes the id the coroutine will use at its value at this point.
        val finalFarmerId = actualFarmerId
        try {
            // A new scope is created for each call and is not tied to any lifecycle. launch
            // returns at once, so the sync runs after this method has returned, and the try only
            // covers starting it.
            CoroutineScope(kotlinx.coroutines.Dispatchers.IO).launch {
                syncKhataPayment(finalFarmerId, newBalance, amount, paymentMode, notes)
            }
        } catch (e: Exception) {
        }

        // The clamped balance is returned, not the old balance minus the amount.
        return newBalance
    }

    fun addCategory(cat: String) {
        // Input is trimmed and upper-cased before the checks, so "  bio " is treated as the
        // existing "BIO".
        val itemUpper = cat.trim().uppercase()
        // Blank input and duplicates are ignored without any signal to the caller.
        if (itemUpper.isNotBlank() && !masterCategories.contains(itemUpper)) {
            masterCategories.add(itemUpper)
        }
    }

    fun addCrop(crop: String) {
        // Trimmed but case is kept, so the stored entry uses the caller's spelling.
        val itemTrimmed = crop.trim()
        // The duplicate check ignores case against the full stored string, including any bracketed
        // name.
        if (itemTrimmed.isNotBlank() && !masterCrops.any { it.equals(itemTrimmed, ignoreCase = true) }) {
            masterCrops.add(itemTrimmed)
        }
    }

    fun addProduct(product: ProductItemModel) {
        // There is no check for an existing id. updateProduct and deleteProduct find products by
        // id.
        products.add(0, product)
    }

    fun updateProduct(product: ProductItemModel) {
        // The whole item is swapped out, so the caller must pass the complete product with its
        // batches and salesHistory.
        val index = products.indexOfFirst { it.id == product.id }
        // An id that is not in the list is ignored silently.
        if (index != -1) {
            products[index] = product
        }
    }

    fun addFarmer(farmer: FarmerModel) {
        // The farmer is shown in memory before any persistence is attempted.
        farmers.add(0, farmer)
        try {
            val app = AgrixApplication.instance
            // A tenant of null is stored under "default_shop", the same fallback that
            // deleteProduct and reloadFromDatabase use.
            val currentTenantId = app.securityManager.getTenantId() ?: "default_shop"
            CoroutineScope(kotlinx.coroutines.Dispatchers.IO).launch {
                // The database and tenant are captured on the caller's thread, and the write
                // happens on an IO thread.
                syncReconciledFarmer(app.database, farmer.id, currentTenantId, farmer)
            }
        } catch (e: Exception) {
        }
    }

    // Records a Point of Sale (POS) retail billing sale: performs Udhar calculations, loyalty points, inventory deductions and stock updates.
    fun processBillSale(
        farmerId: String?,
        farmerName: String,
        farmerPhone: String,
        village: String,
        cropName: String,
        farmAreaAcre: Double = 1.0,
        cartItems: List<BillingCartItem>,
        discount: Double,
        finalTotal: Double,
        paymentMode: String,
        paidAmount: Double = finalTotal,
        balanceAmount: Double = 0.0
    ): BillSaleResult {
        // 1. Generate bill number & Date
        val yearStr = SimpleDateFormat("yyyy", Locale.US).format(Date())
        // One above the highest number this year among the listed bills, zero-padded: after
        // "0041" comes "0042".
        val nextIndex = ((bills.filter { it.invoiceNumber.startsWith("INV-$yearStr-") }.mapNotNull { it.invoiceNumber.removePrefix("INV-$yearStr-").toIntOrNull() }.maxOrNull() ?: 0) + 1).toString().padStart(4, '0')
        // The year comes from the device clock, and only invoices with this year's prefix are
        // scanned, so numbering starts again at 0001 each year. Suffixes that are not numbers are
        // skipped by toIntOrNull. Past 9999 the padding adds no zeros and the number grows to five
        // digits.
        val invoiceNum = "INV-$yearStr-$nextIndex"
        // Reward 1 point for every ₹100 spent
        val pointsEarned = (finalTotal / 100.0).toInt()
        // Sale records, the ledger debit, the saved bill and the returned result all share this
        // date string.
        val currentDateStr = SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(Date())

        // 2. Update Retail Inventory stock levels and log sales Records for shopkeepers
        cartItems.forEach { item ->
            val prodIndex = products.indexOfFirst { it.id == item.productId }
            // A cart line whose product is not loaded still appears on the bill, but no stock or
            // sale history changes for it.
            if (prodIndex != -1) {
                val prod = products[prodIndex]
                // Only batches whose number equals the cart line's batchNumber change; if none
                // matches, stock stays the same.
                val updatedBatches = prod.batches.map { b ->
                    if (b.batchNumber == item.batchNumber) {
                        // Stock is floored at zero while soldQuantity grows by the full quantity.
                        // For example, stock 5 and a sale of 8 give stock 0 and sold +8.
                        b.copy(
                            currentStock = maxOf(0.0, b.currentStock - item.quantity),
                            soldQuantity = b.soldQuantity + item.quantity
                        )
                    } else {
                        b
                    }
                }

                // Add tracking record to the product's local selling records statement
                val saleRecord = ProductSaleRecord(
                    id = "sale-${System.currentTimeMillis()}-${item.productId}",
                    invoiceNumber = invoiceNum,
                    date = currentDateStr,
                    customerName = farmerName,
                    village = village.takeIf { it.isNotBlank() } ?: "Local",
                    batchNumber = item.batchNumber,
                    quantity = item.quantity,
                    unitPrice = item.unitPrice,
                    totalAmount = item.totalAmount
                )
                // The batches and the history change in one copy, and the new record goes first so
                // history stays newest first.
                products[prodIndex] = prod.copy(
                    batches = updatedBatches,
                    salesHistory = listOf(saleRecord) + prod.salesHistory
                )
            }
        }

        // 3. Update Customer Balance & Loyalty points & Complete Ledger
        val computedBalance = if (balanceAmount > 0) {
            // The amount left on credit. An explicit balanceAmount wins; otherwise an
            // "UDHAR_CREDIT" sale puts the whole total on credit; otherwise it is 0. For example,
            // a total of 2000 with a balance of 500 gives 500, and "UDHAR_CREDIT" with a balance
            // of 0 gives 2000. paidAmount is not read here.
            balanceAmount
        } else if (paymentMode == "UDHAR_CREDIT") {
            finalTotal
        } else {
            0.0
        }

        // When an id is given, only the id is matched and the phone is ignored. If that id is not
        // found, a new farmer is created under that same id.
        val customerIndex = if (!farmerId.isNullOrBlank()) {
            farmers.indexOfFirst { it.id == farmerId }
        } else {
            farmers.indexOfFirst { it.phone == farmerPhone }
        }

        val resolvedFarmerId: String
        val totalLoyaltyPoints: Int

        if (customerIndex != -1) {
            val f = farmers[customerIndex]
            // Points add to the farmer's running total, which is also returned as
            // newLoyaltyBalance.
            val newPoints = f.loyaltyPoints + pointsEarned
            totalLoyaltyPoints = newPoints
            // The crop is appended only when it is not blank and not already listed; this check is
            // case-sensitive.
            val updatedCrops = if (cropName.isNotBlank() && !f.primaryCrops.contains(cropName)) {
                f.primaryCrops + cropName
            } else {
                f.primaryCrops
            }
            // The credit part of this sale adds to what the farmer already owes.
            val newBalance = f.outstandingBalance + computedBalance
            // The day counter starts at 1 when a balance first appears. An existing count is kept,
            // and this path never resets it to 0.
            val newDaysPending = if (newBalance > 0 && f.daysPending == 0) 1 else f.daysPending

            farmers[customerIndex] = f.copy(
                landAcres = if (farmAreaAcre > 0) farmAreaAcre else f.landAcres,
                primaryCrops = updatedCrops,
                outstandingBalance = newBalance,
                loyaltyPoints = newPoints,
                daysPending = newDaysPending
            )
            resolvedFarmerId = f.id
        } else {
            // New Customer or cash client found!
            resolvedFarmerId = if (farmerId.isNullOrBlank()) "c-${System.currentTimeMillis() % 10000}" else farmerId
            // A new customer starts with just this sale's points.
            totalLoyaltyPoints = pointsEarned
            // A generated id is "c-" plus the clock in milliseconds modulo 10000, with no padding,
            // so millis ending 3456 give "c-3456" and millis ending 0056 give "c-56". Blank name,
            // village, area and crop fall back to fixed defaults.
            val newFarmer = FarmerModel(
                id = resolvedFarmerId,
                name = farmerName.takeIf { it.isNotBlank() } ?: "Customer",
                phone = farmerPhone,
                village = village.takeIf { it.isNotBlank() } ?: "Local",
                landAcres = if (farmAreaAcre > 0) farmAreaAcre else 4.0,
                primaryCrops = if (cropName.isNotBlank()) listOf(cropName) else listOf("Soybean"),
                outstandingBalance = computedBalance,
                loyaltyPoints = totalLoyaltyPoints,
                tier = "Bronze",
                daysPending = if (computedBalance > 0) 1 else 0
            )
            // Inserted at the front, before the bill exists, so the phone lookup for the bill's
            // farmerId below can find it.
            farmers.add(0, newFarmer)
        }

        // 4. Create a transaction in the customer's ledger if on Udhar
        if (computedBalance > 0) {
            // Looked up after the balance update, so balanceAfter includes this sale's credit.
            val updatedFarmerObj = farmers.firstOrNull { it.id == resolvedFarmerId }
            // The description embeds "Bill #" and the invoice number. Step 4 of
            // reconcileBillsAndFarmers looks for that number so it does not add a second debit for
            // this bill.
            khataTransactions.add(
                0,
                KhataTransaction(
                    id = "kt-${System.currentTimeMillis()}",
                    date = currentDateStr,
                    type = "DEBIT",
                    description = "Bill #$invoiceNum ($cropName)",
                    amount = computedBalance,
                    balanceAfter = updatedFarmerObj?.outstandingBalance ?: computedBalance,
                    farmerId = resolvedFarmerId
                )
            )
        }

        // Built on the caller's thread before launch, so the coroutine gets a fixed list. Each row
        // carries the HSN code and GST rate but no line total.
        val syncItems = cartItems.map { item ->
            PublicBillSyncItem(
                productId = item.productId,
                productName = item.name,
                hsnCode = item.hsn,
                batchNumber = item.batchNumber,
                quantity = item.quantity,
                unit = item.unit,
                unitPrice = item.unitPrice,
                gstRate = item.gstRate
            )
        }
        // A blank village is sent as "Kendra" here, while the saved bill uses "Rahata" and the
        // sale records use "Local".
        try {
            CoroutineScope(kotlinx.coroutines.Dispatchers.IO).launch {
                // The balance sent is computedBalance, not the balanceAmount argument, and the
                // farmer id is the resolved one, including a newly generated id.
                syncBillSale(
                    invoiceNumber = invoiceNum,
                    farmerName = farmerName.takeIf { it.isNotBlank() } ?: "Customer",
                    farmerPhone = farmerPhone,
                    village = village.takeIf { it.isNotBlank() } ?: "Kendra",
                    cropName = cropName,
                    farmAreaAcre = if (farmAreaAcre > 0) farmAreaAcre else 4.0,
                    discount = discount,
                    finalTotal = finalTotal,
                    paidAmount = paidAmount,
                    balanceAmount = computedBalance,
                    paymentMode = paymentMode,
                    mappedSyncItems = syncItems,
                    farmerId = resolvedFarmerId
                )
            }
        } catch (e: Exception) {
        }

        // 5. Assemble and Save The Final Firm Bill!
        val billItems = cartItems.map { item ->
            ShopBillItem(
                productId = item.productId,
                productName = item.name,
                batchNumber = item.batchNumber,
                quantity = item.quantity,
                unit = item.unit,
                unitPrice = item.unitPrice,
                gstRate = item.gstRate,
                totalAmount = item.totalAmount
            )
        }

        // Generate dynamically resolved products name options for itemsSummary
        val summaryText = cartItems.joinToString(", ") { it.name }

        // A null farmerId is filled from the farmer with the same phone, which by now includes a
        // farmer created above. The bill is flagged isSynced even though the sync has only been
        // launched.
        val saveBill = ShopBillModel(
            id = "b-${System.currentTimeMillis()}",
            invoiceNumber = invoiceNum,
            date = currentDateStr,
            farmerId = if (farmerId == null) farmers.firstOrNull { it.phone == farmerPhone }?.id else farmerId,
            farmerName = farmerName,
            farmerPhone = farmerPhone,
            village = village.takeIf { it.isNotBlank() } ?: "Rahata",
            cropName = cropName,
            grandTotal = finalTotal,
            paidAmount = paidAmount,
            balanceAmount = computedBalance,
            paymentMode = paymentMode,
            itemsSummary = summaryText,
            items = billItems,
            isSynced = true,
            createdAt = System.currentTimeMillis()
        )

        // The bill must be in the list before reconciliation, which recomputes the farmer's
        // balance from the bills.
        bills.add(0, saveBill)
        // Run reconciliation to fully sync all bills into their local customer balances
        try {
            // Reconciliation runs on the caller's thread and walks every farmer and bill.
            val db = shop.agrix.pos.AgrixApplication.instance.database
            // A null tenant makes reconciliation use its own fallback id for farmers it creates.
            reconcileBillsAndFarmers(db, shop.agrix.pos.AgrixApplication.instance.securityManager.getTenantId())
        } catch (e: Exception) {
            // If reaching the application or security manager throws, reconciliation still runs in
            // memory but writes nothing back.
            reconcileBillsAndFarmers(null, null)
        }
        
        // The credit part reported is computedBalance, so it matches the ledger debit and the
        // saved bill.
        return BillSaleResult(
            invoiceNumber = invoiceNum,
            date = currentDateStr,
            farmerName = farmerName,
            farmerPhone = farmerPhone,
            cropName = cropName,
            farmAreaAcre = farmAreaAcre,
            finalAmount = finalTotal,
            paidAmount = paidAmount,
            balanceAmount = computedBalance,
            pointsEarned = pointsEarned,
            newLoyaltyBalance = totalLoyaltyPoints,
            paymentMode = paymentMode
        )
    }

    // Processes a farmer product return against a bill and issues a credit note.
    fun processBillReturn(
        invoiceId: String,
        returnRequests: List<ReturnItemRequest>,
        settlementMode: String = "CASH",
        reason: String = "EXCESS_PURCHASE",
        notes: String? = null
    ): CreditNoteModel {
        // The caller may pass either the bill's local id or its invoice number.
        val billIdx = bills.indexOfFirst { it.id == invoiceId || it.invoiceNumber == invoiceId }
        // A missing bill throws before any state is touched.
        if (billIdx == -1) throw IllegalArgumentException("Invoice $invoiceId not found")
        val originalBill = bills[billIdx]

        // Requests with zero or negative quantities are dropped; if none remain, the call throws.
        val validRequests = returnRequests.filter { it.returnQuantity > 0 }
        if (validRequests.isEmpty()) throw IllegalArgumentException("No items selected for return")

        // The number is built from the year and the clock in milliseconds modulo 10000, padded to
        // four digits, so millis ending 0042 give "CN-<year>-0042". It is not derived from earlier
        // credit notes.
        val creditNoteNumber = "CN-${SimpleDateFormat("yyyy", Locale.US).format(Date())}-${(System.currentTimeMillis() % 10000).toString().padStart(4, '0')}"
        val dateStr = SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(Date())

        // Running totals over all returned lines, split into a taxable part and two equal GST
        // halves.
        var totalRefundAmount = 0.0
        var taxableAmount = 0.0
        var cgstAmount = 0.0
        var sgstAmount = 0.0

        val creditNoteItems = mutableListOf<CreditNoteItemModel>()
        // The bill's items are edited in a copy and written back only once, at the end.
        val updatedItems = originalBill.items.toMutableList()

        validRequests.forEach { req ->
            val idx = updatedItems.indexOfFirst { it.productId == req.productId && (req.batchNumber.isBlank() || it.batchNumber == req.batchNumber) }
            // A request with a blank batch matches the first line for that product, whatever its
            // batch.
            if (idx != -1) {
                val item = updatedItems[idx]
                // What is still returnable is the quantity sold minus what was already returned,
                // floored at 0.
                val returnable = maxOf(0.0, item.quantity - item.returnedQuantity)
                // The request is capped at what remains. For example, 10 sold and 3 returned with
                // a request for 9 returns 7.
                val actualReturnQty = minOf(req.returnQuantity, returnable)
                // The line's returnedQuantity is increased inside this branch, so a later request
                // for the same line only sees what is left.
                if (actualReturnQty > 0) {
                    // Falls back to the line total divided by quantity, or by 1 when the quantity
                    // is 0.
                    val unitPrice = if (item.unitPrice > 0) item.unitPrice else (item.totalAmount / if (item.quantity > 0) item.quantity else 1.0)
                    // Prices include GST, so the tax is taken out of the refund. For example, a
                    // refund of 1180 at 18% divides by 1.18 to give 1000 taxable and 180 GST,
                    // split into 90 CGST and 90 SGST.
                    val refundVal = actualReturnQty * unitPrice
                    val divisor = 1.0 + (item.gstRate / 100.0)
                    val taxableVal = refundVal / divisor
                    val halfGST = (refundVal - taxableVal) / 2.0

                    totalRefundAmount += refundVal
                    taxableAmount += taxableVal
                    cgstAmount += halfGST
                    sgstAmount += halfGST

                    // One credit-note line per request that actually returned something.
                    creditNoteItems.add(
                        CreditNoteItemModel(
                            id = "cni-${System.currentTimeMillis()}-${req.productId}",
                            productId = req.productId,
                            productName = item.productName,
                            batchNumber = item.batchNumber,
                            returnedQuantity = actualReturnQty,
                            unit = item.unit,
                            unitPrice = unitPrice,
                            gstRate = item.gstRate,
                            taxableAmount = taxableVal,
                            cgstAmount = halfGST,
                            sgstAmount = halfGST,
                            totalRefundAmount = refundVal,
                            restockedToInventory = req.restockToInventory
                        )
                    )

                    // Restock physical inventory if requested
                    if (req.restockToInventory) {
                        // Stock goes back only when the request asks for it and the product is
                        // loaded.
                        val prodIdx = products.indexOfFirst { it.id == req.productId }
                        if (prodIdx != -1) {
                            val prod = products[prodIdx]
                            // Only the batch the bill line was sold from gets the stock back, and
                            // soldQuantity is floored at 0.
                            val updatedBatches = prod.batches.map { b ->
                                if (b.batchNumber == item.batchNumber) {
                                    b.copy(
                                        currentStock = b.currentStock + actualReturnQty,
                                        soldQuantity = maxOf(0.0, b.soldQuantity - actualReturnQty)
                                    )
                                } else b
                            }
                            // The reversal uses negative quantity and amount and carries the
                            // credit note number in place of an invoice number.
                            val saleReversal = ProductSaleRecord(
                                id = "ret-${System.currentTimeMillis()}-${req.productId}",
                                invoiceNumber = creditNoteNumber,
                                date = dateStr,
                                customerName = originalBill.farmerName + " (Return #$creditNoteNumber)",
                                village = originalBill.village,
                                batchNumber = item.batchNumber,
                                quantity = -actualReturnQty,
                                unitPrice = unitPrice,
                                totalAmount = -refundVal
                            )
                            // The reversal goes first in the history, matching the newest-first
                            // order of sale records.
                            products[prodIdx] = prod.copy(
                                batches = updatedBatches,
                                salesHistory = listOf(saleReversal) + prod.salesHistory
                            )
                        }
                    }

                    // Increase item's returnedQuantity tracker
                    updatedItems[idx] = item.copy(returnedQuantity = item.returnedQuantity + actualReturnQty)
                }
            }
        }

        // Apply Khata Ledger Settlement (Deduct from outstanding Udhar if applicable)
        val farmerIdx = farmers.indexOfFirst { it.id == originalBill.farmerId || it.phone == originalBill.farmerPhone }
        // The farmer's balance is cut when the mode is "UDHAR_DEDUCTION" or when the bill still
        // had a balance, even if the mode is "CASH".
        if (settlementMode == "UDHAR_DEDUCTION" || originalBill.balanceAmount > 0) {
            // If no farmer matches the bill's id or phone, no balance changes and no ledger row is
            // written.
            if (farmerIdx != -1) {
                // The full refund comes off the balance, floored at 0; for example, 300 owed and a
                // 500 refund give 0. The "Credit Note #" prefix in the description below is what
                // reconciliation uses to leave these rows out of payment totals.
                val farmer = farmers[farmerIdx]
                val newBalance = maxOf(0.0, farmer.outstandingBalance - totalRefundAmount)
                farmers[farmerIdx] = farmer.copy(
                    outstandingBalance = newBalance
                )
                // Ledger credit record
                khataTransactions.add(
                    0,
                    KhataTransaction(
                        id = "kt-${System.currentTimeMillis()}",
                        date = dateStr,
                        type = "CREDIT",
                        description = "Credit Note #$creditNoteNumber (Return for Bill #${originalBill.invoiceNumber})",
                        amount = totalRefundAmount,
                        balanceAfter = newBalance,
                        farmerId = farmer.id
                    )
                )
            }
        }

        // Adjust Loyalty Points in reverse if applicable
        val pointsReversal = (totalRefundAmount / 100.0).toInt()
        // Points reverse with the same rule used to earn them, one per full 100. For example, a
        // refund of 250 removes 2 points, and the total never drops below 0.
        if (farmerIdx != -1 && pointsReversal > 0) {
            val f = farmers[farmerIdx]
            farmers[farmerIdx] = f.copy(loyaltyPoints = maxOf(0, f.loyaltyPoints - pointsReversal))
        }

        // Update Original Firm Bill Status to mirror partial or full refund
        val totalRefundedCum = originalBill.refundedTotalAmount + totalRefundAmount
        // Fully refunded only when every line's returnableQuantity has reached 0; otherwise the
        // bill is marked partial.
        val allFullySettled = updatedItems.all { it.returnableQuantity <= 0.0 }
        val newRefundStatus = if (allFullySettled) "FULLY_REFUNDED" else "PARTIALLY_REFUNDED"
        // The bill's own balance drops by the refund, floored at 0, whatever the settlement mode.
        // For example, a balance of 800 and a refund of 300 leave 500, which later reconciliation
        // will see.
        val updatedBillReconciled = originalBill.copy(
            returnStatus = newRefundStatus,
            refundedTotalAmount = totalRefundedCum,
            balanceAmount = maxOf(0.0, originalBill.balanceAmount - totalRefundAmount),
            items = updatedItems
        )
        // The same index found at the start is reused; nothing in between adds to or removes from
        // bills.
        bills[billIdx] = updatedBillReconciled

        val summaryText = creditNoteItems.joinToString(", ") { it.productName }
        // Unlike a sale's bill, the credit note starts as not synced.
        val creditNoteRecord = CreditNoteModel(
            id = "cn-${System.currentTimeMillis()}",
            creditNoteNumber = creditNoteNumber,
            originalInvoiceId = originalBill.id,
            originalInvoiceNumber = originalBill.invoiceNumber,
            date = dateStr,
            farmerId = originalBill.farmerId,
            farmerName = originalBill.farmerName,
            farmerPhone = originalBill.farmerPhone,
            refundTotalAmount = totalRefundAmount,
            taxableAmountReversed = taxableAmount,
            cgstReversed = cgstAmount,
            sgstReversed = sgstAmount,
            settlementMode = settlementMode,
            reason = reason,
            notes = notes,
            itemsSummary = summaryText,
            items = creditNoteItems,
            isSynced = false
        )

        // Newest first, like the other lists.
        creditNotes.add(0, creditNoteRecord)

        try {
            CoroutineScope(kotlinx.coroutines.Dispatchers.IO).launch {
                // Receives the bill as it was before this return, together with the new status and
                // the cumulative refunded total.
                syncBillReturn(creditNoteRecord, originalBill, newRefundStatus, totalRefundedCum)
            }
        } catch (e: Exception) {
        }

        return creditNoteRecord
    }

    fun deleteProduct(productId: String): Boolean {
        // Persist deleted product ID to local SharedPreferences
        try {
            // Persisting the deletion id comes first, so a reload still hides the product even
            // while its Room rows remain.
            val app = AgrixApplication.instance
            val secManager = app.securityManager
            val currentTenantId = secManager.getTenantId() ?: "default_shop"
            val prefs = app.getSharedPreferences("agrix_inventory_prefs", Context.MODE_PRIVATE)
            // Sets this tenant's catalog flag to true on every delete.
            prefs.edit().putBoolean("has_seeded_starter_catalog_$currentTenantId", true).apply()
            // The returned set is copied before it is edited, and the copy is written back.
            val deletedIds = prefs.getStringSet("deleted_product_ids_$currentTenantId", mutableSetOf())?.toMutableSet() ?: mutableSetOf()
            deletedIds.add(productId)
            // apply writes asynchronously and does not report failure.
            prefs.edit().putStringSet("deleted_product_ids_$currentTenantId", deletedIds).apply()

            // The coroutine is launched inside the try, so a failure to reach the application
            // skips both the preference write and the sync.
            CoroutineScope(kotlinx.coroutines.Dispatchers.IO).launch {
                syncDeletedProduct(app, productId)
            }
        } catch (e: Exception) {
        }
        // Removal from memory happens even if the steps above threw. The result is true when at
        // least one product had that id.
        return products.removeAll { it.id == productId }
    }

    /**
     * Clears the four tenant lists but keeps creditNotes, categories and crops.
     */
    fun clearForTenantSwitch() {
        bills.clear()
        farmers.clear()
        khataTransactions.clear()
        products.clear()
    }

    /**
     * Clears the same four lists as clearForTenantSwitch; the shop details passed in are not read.
     */
    fun initializeNewShopAccount(
        shopName: String = "",
        ownerName: String = "",
        phone: String = "",
        villageOrCity: String = ""
    ) {
        bills.clear()
        farmers.clear()
        khataTransactions.clear()
        products.clear()
    }

    // Seed starter catalog into given database for a specific tenantId
    suspend fun seedStarterKendraProducts(database: AgrixDatabase, tenantId: String): List<ProductEntity> {
        // Arguments are positional in ProductEntity's constructor order, and every row gets the
        // given tenantId with fixed ids p-1 to p-5.
        val seedProducts = listOf(
            ProductEntity(
                "p-1",
                tenantId,
                "Mahadhan 10:26:26 NPK 50kg",
                "FERTILIZER",
                "Mahadhan",
                "31052000",
                5.0,
                "Bag",
                15.0,
                true,
                142.0,
                1450.0
            ),
            ProductEntity(
                "p-2",
                tenantId,
                "JS-335 Certified Soybean Seed 30kg",
                "SEEDS",
                "MahaSeed",
                "12099990",
                0.0,
                "Bag",
                10.0,
                false,
                18.0,
                2400.0
            ),
            ProductEntity(
                "p-3",
                tenantId,
                "Coragen FMC Chlorantraniliprole 60ml",
                "PESTICIDE",
                "FMC",
                "38089190",
                18.0,
                "Bottle",
                10.0,
                false,
                35.0,
                1750.0
            ),
            ProductEntity(
                "p-4",
                tenantId,
                "Urea IFFCO Neem Coated 45kg",
                "FERTILIZER",
                "IFFCO",
                "31021000",
                5.0,
                "Bag",
                20.0,
                true,
                8.0,
                266.5
            ),
            ProductEntity(
                "p-5",
                tenantId,
                "Roundup Glyphosate Herbicide 1L",
                "PESTICIDE",
                "Bayer",
                "38089190",
                18.0,
                "Bottle",
                10.0,
                false,
                6.0,
                590.0
            )
        )

        // Each batch points to a seeded product through productId and shares its tenantId.
        val seedBatches = listOf(
            BatchEntity(
                id = "b-101",
                tenantId = tenantId,
                productId = "p-1",
                batchNumber = "MHD-26-B1",
                expiryDate = "30 Nov 2027",
                mrp = 1475.0,
                sellingPrice = 1450.0,
                quantityAvailable = 142.0
            ),
            BatchEntity(
                id = "b-102",
                tenantId = tenantId,
                productId = "p-2",
                batchNumber = "JS-26-S4",
                expiryDate = "15 May 2027",
                mrp = 2500.0,
                sellingPrice = 2400.0,
                quantityAvailable = 18.0
            ),
            BatchEntity(
                id = "b-103",
                tenantId = tenantId,
                productId = "p-3",
                batchNumber = "CRG-902",
                expiryDate = "15 Nov 2026",
                mrp = 1850.0,
                sellingPrice = 1750.0,
                quantityAvailable = 35.0
            ),
            BatchEntity(
                id = "b-104",
                tenantId = tenantId,
                productId = "p-4",
                batchNumber = "UREA-44",
                expiryDate = "31 Dec 2028",
                mrp = 266.5,
                sellingPrice = 266.5,
                quantityAvailable = 8.0
            ),
            BatchEntity(
                id = "b-105",
                tenantId = tenantId,
                productId = "p-5",
                batchNumber = "RND-11",
                expiryDate = "20 Oct 2026",
                mrp = 650.0,
                sellingPrice = 590.0,
                quantityAvailable = 6.0
            )
        )

        // Products are written before the batches that refer to them.
        database.productDao().insertProducts(seedProducts)
        database.productDao().insertBatches(seedBatches)
        // Only the product entities are returned; the batches are reachable through the DAO.
        return seedProducts
    }

    // Reloads the in-memory store from the local Room database.
    // tenantId: the current shopkeeper's tenant/business identifier for isolation.
    suspend fun reloadFromDatabase(database: AgrixDatabase, tenantId: String? = null) {
        // Everything is inside one try. An exception after a list has been cleared leaves that
        // list as far as it was rebuilt, and nothing is restored.
        try {
            // 1. Fetch records from Room; khata records are filtered by tenant in memory
            val invoices = if (!tenantId.isNullOrBlank()) {
                database.invoiceDao().getInvoicesListByTenant(tenantId)
            } else {
                database.invoiceDao().getInvoicesList()
            }
            val customers = if (!tenantId.isNullOrBlank()) {
                database.customerDao().getCustomersListByTenant(tenantId)
            } else {
                database.customerDao().getCustomersList()
            }
            val prods = if (!tenantId.isNullOrBlank()) {
                database.productDao().getProductsListByTenant(tenantId)
            } else {
                database.productDao().getProductsList()
            }
            val khata = if (!tenantId.isNullOrBlank()) {
                // Khata rows are filtered by tenant after the whole table has been read.
                database.khataDao().getKhataList().filter { it.tenantId == tenantId }
            } else {
                database.khataDao().getKhataList()
            }

            // 2. Map bills from Room Entities to UI Models
            bills.clear()
            // One item query per invoice, and invoices keep the order the DAO returns.
            invoices.forEach { inv ->
                // A failed item lookup leaves the bill without items
                val invoiceItemsRaw = try {
                    // Items are looked up by the invoice's localId, the same value used as the
                    // bill id below.
                    database.invoiceDao().getItemsForInvoice(inv.localId)
                } catch (e: Exception) {
                    emptyList()
                }
                // Every loaded item gets the unit "BAG", whatever the product's unit.
                val mappedItems = invoiceItemsRaw.map { itemEntity ->
                    ShopBillItem(
                        productId = itemEntity.productId,
                        productName = itemEntity.productName,
                        batchNumber = itemEntity.batchNumber,
                        quantity = itemEntity.quantity,
                        returnedQuantity = itemEntity.returnedQuantity,
                        unit = "BAG",
                        unitPrice = itemEntity.unitPrice,
                        gstRate = itemEntity.gstRate,
                        totalAmount = itemEntity.totalAmount
                    )
                }

                // Resolve item summary with safe fallback
                val resolvedSummary = if (mappedItems.isNotEmpty()) {
                    // Item names are used when the bill has items; otherwise the stored summary is
                    // used, or "Agricultural Inputs" when it is blank.
                    mappedItems.joinToString(", ") { it.productName }
                } else if (inv.itemsSummary.isNotBlank() && !inv.itemsSummary.endsWith("Acres)")) {
                    inv.itemsSummary
                } else {
                    inv.itemsSummary.ifBlank { "Agricultural Inputs" }
                }

                // village and cropName are not loaded, so reconciled debits describe these bills
                // as "Credit Sale".
                bills.add(
                    ShopBillModel(
                        id = inv.localId,
                        invoiceNumber = inv.invoiceNumber,
                        date = SimpleDateFormat("dd MMM yyyy", Locale.US).format(Date(inv.createdAt)),
                        farmerId = inv.customerId,
                        farmerName = inv.customerName,
                        farmerPhone = inv.customerPhone,
                        village = "Local",
                        cropName = "",
                        grandTotal = inv.grandTotal,
                        paidAmount = inv.paidAmount,
                        balanceAmount = inv.balanceAmount,
                        paymentMode = inv.paymentMode,
                        itemsSummary = resolvedSummary,
                        items = mappedItems,
                        returnStatus = inv.returnStatus,
                        refundedTotalAmount = inv.refundedAmount,
                        isSynced = inv.isSynced,
                        createdAt = inv.createdAt
                    )
                )
            }

            // 3. Map Farmer / Customers
            farmers.clear()
            // Land, crops and a 15-day pending count are fixed values here; reconciliation then
            // recomputes daysPending from bill dates. Loyalty and tier come from FarmerModel's
            // defaults.
            customers.forEach { custEntity ->
                farmers.add(
                    FarmerModel(
                        id = custEntity.id,
                        name = custEntity.name,
                        phone = custEntity.phone,
                        village = custEntity.village.takeIf { it.isNotBlank() } ?: "Local",
                        landAcres = 4.0,
                        primaryCrops = listOf("Soybean", "Cotton"),
                        outstandingBalance = custEntity.outstandingBalance,
                        daysPending = if (custEntity.outstandingBalance > 0) 15 else 0
                    )
                )
            }

            // 4. Map Products & Batches
            products.clear()
            // Falls back to "default_shop", the same key suffix deleteProduct writes under.
            val tid = tenantId?.takeIf { it.isNotBlank() } ?: "default_shop"
            val app = AgrixApplication.instance
            val prefs = app.getSharedPreferences("agrix_inventory_prefs", Context.MODE_PRIVATE)
            prefs.getBoolean("has_seeded_starter_catalog_$tid", false)
            // Products deleted earlier on this device stay hidden even though their rows are still
            // read.
            val deletedIds = prefs.getStringSet("deleted_product_ids_$tid", emptySet()) ?: emptySet()

            prods.filter { !deletedIds.contains(it.id) }.forEach { pEntity ->
                val productSalesRecords = mutableListOf<ProductSaleRecord>()
                // Sales history is rebuilt from the bills loaded above, matching by product id or
                // by trimmed name ignoring case, so a renamed or re-added product with the same
                // name picks up old sales.
                bills.forEach { bill ->
                    bill.items.forEach { item ->
                        if (item.productId == pEntity.id || item.productName.trim().equals(pEntity.name.trim(), ignoreCase = true)) {
                            // The quantity is net of returns but the amount is the full line
                            // total. For example, 10 sold and 4 returned give quantity 6. Separate
                            // reversal records are not rebuilt.
                            productSalesRecords.add(
                                ProductSaleRecord(
                                    id = "sale-${bill.id}-${item.productId}",
                                    invoiceNumber = bill.invoiceNumber,
                                    date = bill.date,
                                    customerName = bill.farmerName,
                                    village = bill.village,
                                    batchNumber = item.batchNumber,
                                    quantity = maxOf(0.0, item.quantity - item.returnedQuantity),
                                    unitPrice = item.unitPrice,
                                    totalAmount = item.totalAmount
                                )
                            )
                        }
                    }
                }

                // One batch query per product that is kept.
                val dbBatches = database.productDao().getBatchesForProduct(pEntity.id)
                // Batches are matched to sale records by trimmed batch number ignoring case.
                val mappedBatches = dbBatches.map { bEntity ->
                    // Sold quantity is the sum of this product's sale records for the batch
                    val soldQty = productSalesRecords
                        .filter { it.batchNumber.trim().equals(bEntity.batchNumber.trim(), ignoreCase = true) }
                        .sumOf { it.quantity }
                    // Sold quantity is summed from the net sale quantities above. mfd is a fixed
                    // value, and a missing expiry falls back to a fixed date.
                    BatchDetailModel(
                        id = bEntity.id,
                        batchNumber = bEntity.batchNumber,
                        mfd = "01 Jan 2026",
                        expiryDate = bEntity.expiryDate ?: "31 Dec 2028",
                        mrp = bEntity.mrp,
                        sellingPrice = bEntity.sellingPrice,
                        currentStock = bEntity.quantityAvailable,
                        soldQuantity = soldQty
                    )
                }

                // Products keep the DAO order, with deleted ids skipped.
                products.add(
                    ProductItemModel(
                        id = pEntity.id,
                        name = pEntity.name,
                        category = pEntity.category,
                        hsn = pEntity.hsnCode,
                        unit = pEntity.unit,
                        sellingPrice = pEntity.sellingPrice,
                        mrp = pEntity.sellingPrice,
                        gstRate = pEntity.gstRate,
                        batches = mappedBatches,
                        salesHistory = productSalesRecords,
                        brand = pEntity.brand ?: "AgriX"
                    )
                )
            }

            // 5. Map Khata Ledger
            khataTransactions.clear()
            // Rows keep the DAO order rather than newest first.
            khata.forEach { khEntity ->
                val df = SimpleDateFormat("dd MMM yyyy", Locale.US)
                val dateStrFormatted = df.format(Date(khEntity.createdAt))
                // Any stored type containing "PAYMENT" becomes a credit and every other type a
                // debit.
                val mappedType = if (khEntity.type.contains("PAYMENT")) "CREDIT" else "DEBIT"
                // The description is the stored notes, so a reloaded payment has the description
                // reconciliation checks for the "Credit Note #" prefix.
                khataTransactions.add(
                    KhataTransaction(
                        id = khEntity.id,
                        date = dateStrFormatted,
                        type = mappedType,
                        description = khEntity.notes ?: "Khata entry",
                        amount = khEntity.amount,
                        balanceAfter = khEntity.balanceAfter,
                        farmerId = khEntity.customerId,
                        paymentMode = khEntity.paymentMode ?: "CASH"
                    )
                )
            }

            // Runs after bills, farmers and khata are rebuilt because it matches them against each other.
            // With the database passed, created farmers and changed balances are written back.
            reconcileBillsAndFarmers(database, tenantId)

            // Logged only when every step above completed.
            android.util.Log.i("KendraDataStore", "Reloaded in-memory store: ${bills.size} bills, ${farmers.size} farmers, ${products.size} products, ${khataTransactions.size} khata records.")

        } catch (e: Exception) {
            // Failures are only logged; callers cannot tell that the reload failed.
            android.util.Log.e("KendraDataStore", "Failed to reload from database: ${e.message}", e)
        }
    }

    // Ensures that every bill has a matching customer/farmer entry and that local ledger balances match all bills
    fun reconcileBillsAndFarmers(database: AgrixDatabase? = null, tenantId: String? = null) {
        // A null tenant falls back to "default_tenant" for farmers created here.
        val tid = tenantId ?: "default_tenant"

        // 1. Create missing farmers for bills that have no matching customer
        val billsList = bills.toList()
        // Iterates a snapshot copy of bills. Farmers added inside the loop are visible to later
        // bills, so each distinct customer gets at most one new farmer.
        billsList.forEach { bill ->
            // If bill has a phone number or a name, see if there's an existing FarmerModel
            val existing = farmers.firstOrNull { 
                (bill.farmerId != null && it.id == bill.farmerId) || 
                (bill.farmerPhone.isNotBlank() && it.phone == bill.farmerPhone) || 
                (bill.farmerPhone.isBlank() && it.name.equals(bill.farmerName, ignoreCase = true))
            }
            // Bills with neither a name nor a phone are skipped.
            if (existing == null && (bill.farmerName.isNotBlank() || bill.farmerPhone.isNotBlank())) {
                // Create missing customer!
                var idSuffix = System.currentTimeMillis() % 100000
                // The id is the clock in milliseconds modulo 100000, moved up until no farmer uses
                // it and wrapping from 99999 to 0. For example, if c-12345 is taken, c-12346 is
                // tried.
                while (farmers.any { it.id == "c-$idSuffix" }) idSuffix = (idSuffix + 1) % 100000
                // The bill's own farmerId is preferred. The bill is not changed, so later matching
                // still goes through id, phone or name.
                val newId = bill.farmerId.takeIf { !it.isNullOrBlank() } ?: "c-$idSuffix"
                val newFarmer = FarmerModel(
                    id = newId,
                    name = bill.farmerName.takeIf { it.isNotBlank() } ?: "Customer",
                    phone = bill.farmerPhone,
                    village = bill.village.takeIf { it.isNotBlank() } ?: "Local",
                    landAcres = 4.0,
                    primaryCrops = if (bill.cropName.isNotBlank()) listOf(bill.cropName) else listOf("Soybean", "Cotton"),
                    outstandingBalance = 0.0,
                    daysPending = 0
                )
                // Appended at the end with a zero balance; step 2 below then sets the balance from
                // the bills.
                farmers.add(newFarmer)

                // Persist the new customer in the background
                if (database != null) {
                    try {
                        CoroutineScope(kotlinx.coroutines.Dispatchers.IO).launch {
                            syncReconciledFarmer(database, newId, tid, newFarmer)
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        }

        // 2. Update farmers outstandingBalance and daysPending from ledger khata transactions sum or from bills sum
        for (i in farmers.indices) {
            // Bills are matched with the same three-way rule as step 1; the name counts only for a
            // bill without a phone, so farmers who share a name keep their own bills.
            val f = farmers[i]
            // Matching bills
            val matchingBills = bills.filter {
                (it.farmerId != null && it.farmerId == f.id) ||
                (it.farmerPhone.isNotBlank() && it.farmerPhone == f.phone) ||
                (it.farmerPhone.isBlank() && it.farmerName.equals(f.name, ignoreCase = true))
            }
            // Balances on bills, which processBillReturn has already lowered for returns.
            val totalBillBalance = matchingBills.sumOf { it.balanceAmount }

            // Matching khata credits (paid amounts); a credit note's row is left out, as the return
            // already lowered the bill balance
            val matchingKhataCredits = khataTransactions.filter {
                (it.farmerId == f.id || it.farmerId == f.phone) && it.type == "CREDIT" && !it.description.startsWith("Credit Note #")
            }
            // Payments are matched by the farmer's id or phone, since recordKhataPayment keeps the
            // argument it was given when no farmer matched.
            val totalKhataCredits = matchingKhataCredits.sumOf { it.amount }

            // Use bill balances minus khata credits when bills carry a balance, otherwise keep the current balance
            val newOutstanding = if (totalBillBalance > 0) {
                // For example, bill balances of 1500 and 500 with 700 paid give 1300, and payments
                // of 2000 or more give 0. When the matching bills carry no balance, the current
                // figure is kept, so a balance set some other way survives.
                maxOf(0.0, totalBillBalance - totalKhataCredits)
            } else {
                f.outstandingBalance
            }

            // Calculate daysPending based on earlier unpaid bills
            val unpaidBill = matchingBills.filter { it.balanceAmount > 0 }.minByOrNull { it.createdAt }
            // Counts from the oldest bill that still has a balance, even when payments have
            // covered part of the total.
            val newDaysPending = if (newOutstanding > 0) {
                if (unpaidBill != null && unpaidBill.createdAt > 0) {
                    val diff = System.currentTimeMillis() - unpaidBill.createdAt
                    // Whole days, rounded down, with a minimum of 1. For example, 36 hours gives 1
                    // and 3.5 days gives 3.
                    maxOf(1, (diff / (1000 * 60 * 60 * 24)).toInt())
                } else {
                    // Without a dated unpaid bill, the existing count is kept, or set to 1 if it
                    // was 0.
                    if (f.daysPending > 0) f.daysPending else 1
                }
            } else {
                0
            }

            // 3. Update and persist back to Room in the background if balance changed
            if (f.outstandingBalance != newOutstanding || f.daysPending != newDaysPending) {
                farmers[i] = f.copy(
                    outstandingBalance = newOutstanding,
                    daysPending = newDaysPending
                )

                if (database != null) {
                    try {
                        CoroutineScope(kotlinx.coroutines.Dispatchers.IO).launch {
                            // Gets the farmer as it was before the copy, plus the new balance.
                            syncReconciledBalance(database, f, newOutstanding)
                        }
                    } catch (e: Exception) {
                    }
                }
            }

            // 4. Also ensure missing DEBIT khata transactions are shown in Ledgers for unpaid bills
            matchingBills.forEach { bill ->
                if (bill.balanceAmount > 0) {
                    // A debit counts as present when a row for this farmer id mentions the invoice
                    // number anywhere in its description, as processBillSale's "Bill #…" rows do.
                    val exists = khataTransactions.any {
                        it.farmerId == f.id && it.description.contains(bill.invoiceNumber)
                    }
                    if (!exists) {
                        // Appended at the end, with an id derived from the bill so repeated runs
                        // produce the same id. The amount is the bill's current balance, and
                        // balanceAfter is the farmer's new total.
                        khataTransactions.add(
                            KhataTransaction(
                                id = "kt-bill-${bill.id}",
                                date = bill.date,
                                type = "DEBIT",
                                description = "Bill #${bill.invoiceNumber} (${bill.cropName.ifBlank { "Credit Sale" }})",
                                amount = bill.balanceAmount,
                                balanceAfter = newOutstanding,
                                farmerId = f.id,
                                paymentMode = bill.paymentMode
                            )
                        )
                    }
                }
            }
        }
    }
}
