/*
 * Declares the Room data access operations for the free_drink_examine_item_connect_entity table:
 * replacing inserts, deletes of given entities, and reads of either all rows or one row by uid.
 */
package android.fly.com.flystation.db.dao;

import android.fly.com.flystation.db.entity.FreeDrinkExamineItemConnectEntity;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface FreeDrinkExamineItemConnectDao {

    /**
     * A row that conflicts with an existing key is overwritten instead of raising an error.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void insertAll(FreeDrinkExamineItemConnectEntity... freeDrinkExamineItemConnectEntities);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void insert(FreeDrinkExamineItemConnectEntity freeDrinkExamineItemConnect);

    @Delete
    public void delete(FreeDrinkExamineItemConnectEntity... freeDrinkExamineItemConnectEntities);


    @Query("SELECT * FROM free_drink_examine_item_connect_entity")
    public List<FreeDrinkExamineItemConnectEntity> getAll();

    @Query("SELECT * FROM free_drink_examine_item_connect_entity WHERE uid == :uid")
    public FreeDrinkExamineItemConnectEntity findById(int uid);

}
