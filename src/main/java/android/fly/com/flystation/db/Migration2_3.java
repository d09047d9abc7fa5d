/*
 * Upgrades the schema from version 2 to 3 by adding the free drink examine item table, with uid as
 * its key and non-null status and addTime columns.
 */
package android.fly.com.flystation.db;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class Migration2_3 extends Migration {
    public Migration2_3() {
        super(2, 3);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        database.execSQL("CREATE TABLE `free_drink_examine_item_connect_entity` (`uid` INTEGER NOT NULL,`status` INTEGER NOT NULL,`addTime` INTEGER NOT NULL,PRIMARY KEY(`uid`))");
    }
}
