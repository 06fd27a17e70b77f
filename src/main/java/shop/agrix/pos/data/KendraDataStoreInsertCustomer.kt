/*
 * Inserts a reconciled farmer as a Room customer under the given id and tenant.
 */
package shop.agrix.pos.data

import shop.agrix.pos.data.local.AgrixDatabase
import shop.agrix.pos.data.local.entity.CustomerEntity
import shop.agrix.pos.presentation.ui.customers.FarmerModel

internal suspend fun syncReconciledFarmer(database: AgrixDatabase, newId: String, currentTenant: String, newFarmer: FarmerModel) {
    // Name, phone and village come from the farmer; credit limit always starts at 50000 and
    // outstanding balance at zero, whatever the model holds.
    database.customerDao().insertCustomer(
        CustomerEntity(
            id = newId,
            tenantId = currentTenant,
            name = newFarmer.name,
            phone = newFarmer.phone,
            village = newFarmer.village,
            creditLimit = 50000.0,
            outstandingBalance = 0.0
        )
    )
}
