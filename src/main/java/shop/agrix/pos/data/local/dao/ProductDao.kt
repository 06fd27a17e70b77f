/*
 * Product and batch storage for the catalogue and stock views. Products are listed or searched,
 * batches are read per product in expiry order, returned goods go back into stock with
 * addBatchStock, and getAllProductsSync flattens products and active batches into statement rows.
 * In that query the is_active filter sits in the join, so a product whose batches are all inactive
 * still appears once with its own totals.
 */
package shop.agrix.pos.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow
import shop.agrix.pos.data.local.entity.BatchEntity
import shop.agrix.pos.data.local.entity.ProductEntity

@Dao
interface ProductDao {
    @Query("SELECT * FROM products WHERE tenant_id = :tenantId ORDER BY name ASC")
    fun getAllProductsByTenant(tenantId: String): Flow<List<ProductEntity>>

    @Query("SELECT * FROM products ORDER BY name ASC")
    fun getAllProducts(): Flow<List<ProductEntity>>

    @Query("SELECT * FROM products")
    suspend fun getProductsList(): List<ProductEntity>

    @Query("SELECT * FROM products WHERE tenant_id = :tenantId")
    suspend fun getProductsListByTenant(tenantId: String): List<ProductEntity>

    /**
     * The caller provides the LIKE wildcards; an active product matches if its name, barcode or
     * sku fits the pattern.
     */
    @Query("SELECT * FROM products WHERE (name LIKE :query OR barcode LIKE :query OR sku LIKE :query) AND is_active = 1")
    fun searchProducts(query: String): Flow<List<ProductEntity>>

    @Query("SELECT * FROM products WHERE id = :productId")
    suspend fun getProductById(productId: String): ProductEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertProduct(product: ProductEntity)

    /** Updates the row in place, so the product's batches stay (a REPLACE would cascade them away). */
    @Update
    suspend fun updateProduct(product: ProductEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertProducts(products: List<ProductEntity>)

    /**
     * Each batch's product_id must already exist in products, or the foreign key rejects the
     * insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertBatches(batches: List<BatchEntity>)

    /**
     * Returns only active batches with stock left. expiry_date is compared as text, and NULL
     * expiries sort before dated ones.
     */
    @Query("SELECT * FROM product_batches WHERE product_id = :productId AND is_active = 1 AND quantity_available > 0 ORDER BY expiry_date ASC")
    suspend fun getBatchesForProduct(productId: String): List<BatchEntity>

    /**
     * Stock statement rows: one per active batch, or one per product without batches (its totals).
     */
    @Query("SELECT p.name AS name, COALESCE(b.quantity_available, p.totalStock) AS quantity, COALESCE(b.selling_price, p.sellingPrice) AS sellingPrice, p.minStockAlert AS reorderLevel, p.hsnCode AS productCode, b.batch_number AS batchNumber, b.expiry_date AS expiryDate, p.unit AS unit, p.brand AS brand_name, p.category AS category_name FROM products p LEFT JOIN product_batches b ON b.product_id = p.id AND b.is_active = 1 ORDER BY p.name ASC, b.expiry_date ASC")
    suspend fun getAllProductsSync(): List<ProductStockRow>

    /** Puts returned goods back into a batch, including one already at zero stock. */
    @Query("UPDATE product_batches SET quantity_available = quantity_available + :qty WHERE product_id = :productId AND batch_number = :batchNumber")
    suspend fun addBatchStock(productId: String, batchNumber: String, qty: Double)

    /**
     * Batches would also go through the foreign key CASCADE when the product row is deleted;
     * deleting them first does not rely on that.
     */
    @Query("DELETE FROM product_batches WHERE product_id = :productId")
    suspend fun deleteBatchesByProductId(productId: String)

    @Query("DELETE FROM products WHERE id = :productId")
    suspend fun deleteProductById(productId: String)
}
