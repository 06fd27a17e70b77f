package shop.agrix.pos.data

import shop.agrix.pos.AgrixApplication
import shop.agrix.pos.data.remote.ApiClient

// Failures at any step are ignored; the remaining steps are skipped.
internal suspend fun syncDeletedProduct(app: AgrixApplication, productId: String) {
    try {
        app.database.productDao().deleteProductById(productId)
        app.database.productDao().deleteBatchesByProductId(productId)
        // The server delete runs only after both local deletes succeed.
        ApiClient.service.deleteProduct(productId)
    } catch (e: Exception) {}
}
