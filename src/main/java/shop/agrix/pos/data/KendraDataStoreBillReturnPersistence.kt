/*
 * Writes a processed bill return to Room and the sync queue: the credit note and its items are
 * queued, restocked items go back into their batches, the farmer's in-memory balance is copied to
 * Room, and the original invoice is updated. The balance is read from KendraDataStore's in-memory
 * farmers, so that list must already reflect the return.
 */
package shop.agrix.pos.data

import android.util.Log

import shop.agrix.pos.AgrixApplication
import shop.agrix.pos.data.local.entity.CreditNoteEntity
import shop.agrix.pos.data.local.entity.CreditNoteItemEntity

internal suspend fun syncBillReturn(
    creditNote: CreditNoteModel,
    origBill: ShopBillModel,
    newReturnStatus: String,
    newRefundedTotal: Double
) {
    try {
        val database = AgrixApplication.instance.database

        // Created with isSynced false; the customer fields are filled from the note's farmer id,
        // name and phone.
        val noteEntity = CreditNoteEntity(
            id = creditNote.id,
            creditNoteNumber = creditNote.creditNoteNumber,
            originalInvoiceLocalId = creditNote.originalInvoiceId,
            originalInvoiceNumber = creditNote.originalInvoiceNumber,
            customerId = creditNote.farmerId,
            customerName = creditNote.farmerName,
            customerPhone = creditNote.farmerPhone,
            refundTotalAmount = creditNote.refundTotalAmount,
            taxableAmountReversed = creditNote.taxableAmountReversed,
            cgstReversed = creditNote.cgstReversed,
            sgstReversed = creditNote.sgstReversed,
            settlementMode = creditNote.settlementMode,
            reason = creditNote.reason,
            notes = creditNote.notes,
            itemsSummary = creditNote.itemsSummary,
            isSynced = false
        )

        // Each item is tied to the note through creditNoteId; quantities and tax amounts are
        // copied unchanged.
        val itemEntities = creditNote.items.map { item ->
            CreditNoteItemEntity(
                id = item.id,
                creditNoteId = creditNote.id,
                productId = item.productId,
                productName = item.productName,
                batchNumber = item.batchNumber,
                returnedQuantity = item.returnedQuantity,
                unit = item.unit,
                unitPrice = item.unitPrice,
                gstRate = item.gstRate,
                taxableAmount = item.taxableAmount,
                cgstAmount = item.cgstAmount,
                sgstAmount = item.sgstAmount,
                totalRefundAmount = item.totalRefundAmount,
                restockedToInventory = item.restockedToInventory
            )
        }

        // 1. Queue the credit note with the sync manager
        AgrixApplication.instance.syncManager.enqueueCreditNote(noteEntity, itemEntities)

        // 2. Restock and the farmer's udhar as processBillReturn left them in memory
        creditNote.items.filter { it.restockedToInventory }.forEach {
            // Only items flagged restockedToInventory add their returned quantity back to the same
            // product batch.
            database.productDao().addBatchStock(it.productId, it.batchNumber, it.returnedQuantity)
        }
        // The first farmer matching by id or by phone is used; if none matches, no balance is
        // written.
        KendraDataStore.farmers.find { it.id == creditNote.farmerId || it.phone == creditNote.farmerPhone }
            ?.let { database.customerDao().updateBalance(it.id, it.outstandingBalance) }

        // 3. Update invoice local return status tracking. The Room invoice is found by number (its
        // local id differs from the in-memory bill id); refunded_amount accumulates in SQL.
        val inv = database.invoiceDao().getInvoicesList().find { it.invoiceNumber == origBill.invoiceNumber } ?: return
        // Reached only when an invoice with the bill's number exists; the balance drops by the
        // refund but never below zero, e.g. 300 owed minus a 500 refund stores 0.
        database.invoiceDao().insertInvoice(inv.copy(balanceAmount = maxOf(0.0, inv.balanceAmount - creditNote.refundTotalAmount)))
        // Each invoice row gets the returned quantity of the credit note item with the same
        // product and batch; rows without a match stay as they are.
        database.invoiceDao().getItemsForInvoice(inv.localId).forEach { row ->
            creditNote.items.find { it.productId == row.productId && it.batchNumber == row.batchNumber }
                ?.let { database.invoiceDao().incrementItemReturnedQty(row.id, it.returnedQuantity) }
        }
        // Runs after the balance and item quantities are written, passing this note's refund
        // total.
        database.invoiceDao().updateReturnStatus(inv.localId, newReturnStatus, creditNote.refundTotalAmount)

    } catch (e: Exception) {
        // A failure is only logged; steps already done are not undone here and later steps are
        // skipped.
        Log.w("KendraDataStore", "Room credit note persistence notice: ${e.message}")
    }
}
