/*
 * Room access to the scanned trace codes kept per order: look rows up by code or by order, count
 * an order's rows, add one, or remove one.
 */
package android.fly.com.flystation.db.dao;

import android.fly.com.flystation.db.entity.OrderSourceCodeScanEntity;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface OrderSourceCodeScanDao {

    /**
     * The rows holding this trace code, under any order (callers use it to refuse a repeated scan).
     */
    @Query("SELECT * FROM order_source_code_scan_entity WHERE sourceCode = :sourceCode")
    List<OrderSourceCodeScanEntity> findById(String sourceCode);

    /**
     * Returns every code scanned for this order, in no ORDER BY order; the list is empty when
     * there are none.
     */
    @Query("SELECT * FROM order_source_code_scan_entity WHERE orderId = :orderId")
    List<OrderSourceCodeScanEntity> findByOrderId(String orderId);

    /**
     * Counts the order's rows in SQL without loading them, and gives 0 for an unknown orderId.
     */
    @Query("SELECT COUNT(*) FROM order_source_code_scan_entity WHERE orderId = :orderId")
    int queryCountByOrderId(String orderId);

    /**
     * An entity whose uid is 0 gets a new generated uid; one carrying an existing uid replaces
     * that row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(OrderSourceCodeScanEntity orderSourceCodeScanEntity);

    /**
     * Room matches the row by its primary key uid, so pass an entity read from a query, not a
     * freshly built one.
     */
    @Delete
    void delete(OrderSourceCodeScanEntity orderSourceCodeScanEntity);
}
