/*
 * Declares Room queries for scanned source-code records tied to a station worker: lookups by code
 * and by worker, targeted and full deletes, replacing inserts, and an age-based purge.
 */
package android.fly.com.flystation.db.dao;

import android.fly.com.flystation.db.entity.InventoryReturnBucketSourceCodeScanEntity;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface InventoryReturnBucketSourceCodeScanDao {

    /**
     * Matches on sourceCode and returns every row with that code, so the list may hold several
     * rows or be empty.
     */
    @Query("SELECT * FROM inventory_return_bucket_sourcecode_scan_entity where sourceCode=:id")
    List<InventoryReturnBucketSourceCodeScanEntity> findById(String id);


    @Query("SELECT * FROM inventory_return_bucket_sourcecode_scan_entity where stationWorkerId=:stationWorkerId")
    List<InventoryReturnBucketSourceCodeScanEntity> findByStationWorkerId(int stationWorkerId);


    @Query("SELECT * FROM inventory_return_bucket_sourcecode_scan_entity where stationWorkerId=:stationWorkerId and sourceCode=:code")
    List<InventoryReturnBucketSourceCodeScanEntity> findByStationWorkerIdAndCode(int stationWorkerId, String code);


    @Query("DELETE FROM inventory_return_bucket_sourcecode_scan_entity  where sourceCode=:id")
    void deleteById(String id);

    /**
     * Removes only rows matching both the worker and the code; rows of other workers with the same
     * code stay.
     */
    @Query("DELETE FROM inventory_return_bucket_sourcecode_scan_entity  where stationWorkerId=:stationWorkerId and sourceCode=:code")
    void deleteByStationWorkerIdAnSourceCode(int stationWorkerId,String code);


    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void insertAll(InventoryReturnBucketSourceCodeScanEntity... inventoryReturnBucketSourceCodeScans);


    @Delete
    public void delete(InventoryReturnBucketSourceCodeScanEntity... inventoryReturnBucketSourceCodeScans);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void insert(InventoryReturnBucketSourceCodeScanEntity inventoryReturnBucketSourceCode);

    @Query("SELECT * FROM inventory_return_bucket_sourcecode_scan_entity")
    List<InventoryReturnBucketSourceCodeScanEntity> getAll();


    /**
     * strftime('%s','now') gives the current Unix time in seconds and 48*60*60 = 172800, so rows
     * whose addTime is more than 172800 seconds before now are deleted.
     */
    @Query("DELETE FROM inventory_return_bucket_sourcecode_scan_entity where addTime < (strftime('%s','now') - 48*60*60) ")
    public void clearDeprecated();

    /**
     * Empties the table without any condition.
     */
    @Query("DELETE FROM inventory_return_bucket_sourcecode_scan_entity")
    public void clear();
}
