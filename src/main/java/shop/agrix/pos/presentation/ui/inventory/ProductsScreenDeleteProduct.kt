/*
 * Builds a suspend block, run inside a coroutine scope, that asks the remote API service to delete
 * the product with the given id.
 */
package shop.agrix.pos.presentation.ui.inventory

import kotlinx.coroutines.CoroutineScope
import shop.agrix.pos.data.remote.ApiClient

internal fun deleteProductRemote(id: String): suspend CoroutineScope.() -> Unit = {
    try {
        ApiClient.service.deleteProduct(id)
    } catch (e: Exception) {
        // Remote delete failures are ignored
    }
}
