/*
 * Declares Room data access for location_upload_entity rows: inserts that replace a row on key
 * conflict, delete by entity or by id, clearing the whole table, and removing rows whose addTime
 * is more than 24 hours old.
 */
package android.fly.com.flystation.db.dao;

import android.fly.com.flystation.db.entity.LocationUploadEntity;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface LocationUploadDao {
    @Query("SELECT * FROM location_upload_entity")
    List<LocationUploadEntity> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(LocationUploadEntity... locationUploadEntities);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(LocationUploadEntity locationUploadEntity);

    @Delete
    public void delete(LocationUploadEntity... user);

    @Query("DELETE FROM location_upload_entity")
    void clear();

    @Query("DELETE FROM location_upload_entity where id=:uid")
    void deleteById(long uid);

    /**
     * Uses the same 24-hour cutoff in epoch milliseconds as the scan table: now in seconds times
     * 1000, minus 86,400,000.
     */
    @Query("DELETE FROM location_upload_entity WHERE addTime < strftime('%s','now')*1000 -24*60*60*1000")
    void clearDeprecated();
}
