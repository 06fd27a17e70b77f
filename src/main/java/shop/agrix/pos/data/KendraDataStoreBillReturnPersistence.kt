package shop.agrix.pos.data

import android.util.Log

import shop.agrix.pos.AgrixApplication
import shop.agrix.pos.data.local.entity.CreditNoteEntity
import shop.agrix.pos.data.local.entity.CreditNoteItemEntity

/**
 * Any exception is logged and swallowed, so callers are never told whether the return was
 * persisted.
 */
private suspend fun persistBillReturn(
    creditNote: CreditNoteModel,
    origBill: ShopBillModel,
    newReturnStatus: String,
    newRefundedTotal: Double
) {
    try {
        val database = AgrixApplication.instance.database

        // The note is built with isSynced false, and nothing in this function changes that flag.
        val noteEntity = CreditNoteEntity(
            id = creditNote.id,
            creditNoteNumber = creditNote.creditNoteNumber,
            originalInvoiceId = creditNote.originalInvoiceId,
            originalInvoiceNumber = creditNote.originalInvoiceNumber,
            farmerId = creditNote.farmerId,
            farmerName = creditNote.farmerName,
            farmerPhone = creditNote.farmerPhone,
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

        // Every item carries the note's own id as creditNoteId, which links it to noteEntity.
        val itemEntities = creditNote.items.map { item ->
            CreditNoteItemEntity(
                id = item.id,
                creditNoteId = creditNote.id,
                tenantId = "",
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

        // 2. Update invoice local return status tracking
        database.invoiceDao().updateReturnStatus(origBill.id, newReturnStatus, newRefundedTotal)

    } catch (e: Exception) {
        // If enqueueing throws, the invoice return status is never updated. If the status update
        // throws, the note has already been enqueued.
        Log.w("KendraDataStore", "Room credit note persistence notice: ${e.message}")
    }
}
