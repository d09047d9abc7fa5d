/*
 * Upgrades the schema from version 1 to 2 by adding the inventory return bucket scan table. Its
 * columns and NOT NULL flags must match the entity's schema, which Room checks after migration.
 */
package android.fly.com.flystation.db;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class Migration1_2 extends Migration {
    public Migration1_2() {
        super(1, 2);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        database.execSQL("CREATE TABLE `inventory_return_bucket_sourcecode_scan_entity` (`uid` INTEGER NOT NULL,`sourceCode` TEXT,`sourceCodeUrl` TEXT,`stationWorkerId` INTEGER NOT NULL,`state` INTEGER NOT NULL,`addTime` INTEGER NOT NULL,PRIMARY KEY(`uid`))");
    }
}
