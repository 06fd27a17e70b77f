/*
 * Writes a reconciled outstanding balance for one farmer to the Room customer table.
 */
package shop.agrix.pos.data

import shop.agrix.pos.data.local.AgrixDatabase
import shop.agrix.pos.presentation.ui.customers.FarmerModel

internal suspend fun syncReconciledBalance(database: AgrixDatabase, f: FarmerModel, reconciledBal: Double) {
    // Uses only f.id; the balance written is reconciledBal, not the model's own balance.
    database.customerDao().updateBalance(f.id, reconciledBal)
}
