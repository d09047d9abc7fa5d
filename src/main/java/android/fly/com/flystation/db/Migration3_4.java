/*
 * Upgrades the schema from version 3 to 4 by adding the location upload table, with longitude and
 * latitude stored as nullable text and id as its key.
 */
package android.fly.com.flystation.db;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class Migration3_4 extends Migration {
    public Migration3_4() {
        super(3, 4);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        database.execSQL("CREATE TABLE `location_upload_entity` (`id` INTEGER NOT NULL,`longitude` TEXT,`latitude` TEXT ,`addTime` INTEGER NOT NULL,PRIMARY KEY(`id`))");
    }
}
