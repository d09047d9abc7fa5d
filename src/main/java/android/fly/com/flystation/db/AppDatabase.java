/*
 * Keeps one Room database over four entity tables and hands out one DAO per table. The database is
 * built lazily on the first getInstance call, using the application context from Utils. Migrations
 * 1→2, 2→3 and 3→4 each add one table, so a database stored at any earlier version is upgraded
 * step by step to version 4. destroyInstance drops the cached reference, so the next getInstance
 * builds a new database object.
 */
package android.fly.com.flystation.db;

import android.fly.com.flystation.db.dao.FreeDrinkExamineItemConnectDao;
import android.fly.com.flystation.db.dao.InventoryReturnBucketSourceCodeScanDao;
import android.fly.com.flystation.db.dao.LocationUploadDao;
import android.fly.com.flystation.db.dao.OrderSourceCodeScanDao;
import android.fly.com.flystation.db.entity.FreeDrinkExamineItemConnectEntity;
import android.fly.com.flystation.db.entity.InventoryReturnBucketSourceCodeScanEntity;
import android.fly.com.flystation.db.entity.LocationUploadEntity;
import android.fly.com.flystation.db.entity.OrderSourceCodeScanEntity;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.blankj.utilcode.util.Utils;

@Database(entities = {OrderSourceCodeScanEntity.class,
        InventoryReturnBucketSourceCodeScanEntity.class,
        FreeDrinkExamineItemConnectEntity.class,
        LocationUploadEntity.class
}, version = 4, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    // Volatile, so a thread that reads a non-null value from the unlocked outer check also sees
    // the fully built database.
    private static volatile AppDatabase INSTANCE;

    public static AppDatabase getInstance() {
        if (INSTANCE == null) {
            synchronized (AppDatabase.class) {
                // Second check inside the lock: two threads that both passed the outer check must
                // not build two databases.
                if (INSTANCE == null) {
                    INSTANCE = database();
                }
            }
        }
        return INSTANCE;
    }

    public static void destroyInstance() {
        // Only clears the reference; no close is called on the existing database.
        INSTANCE = null;
    }

    private static AppDatabase database() {
        // Room chains the three single-step migrations to reach version 4 from whatever version is
        // stored in the fly_station_db file.
        return Room.databaseBuilder(Utils.getApp(), AppDatabase.class, "fly_station_db")
                .addMigrations(new Migration1_2())
                .addMigrations(new Migration2_3())
                .addMigrations(new Migration3_4())
                .build();
    }

    public abstract OrderSourceCodeScanDao orderSourceCodeScanDao();

    public abstract InventoryReturnBucketSourceCodeScanDao inventoryReturnBucketSourceCodeScanDao();

    public abstract FreeDrinkExamineItemConnectDao freeDrinkExamineItemConnectDao();

    public abstract LocationUploadDao locationUploadDao();
}
