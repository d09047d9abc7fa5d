package android.fly.com.flystation.db;

import android.content.ContentValues;
import android.content.Context;
import android.fly.com.flystation.inc.DB;

/**
 * Text values kept by key in the local database's Cache table (the stored login info
 * GLOBAL_USER_LOGIN_INFO, flags such as IsUpdateTitle). get returns null for a key not stored.
 */
public class DBCache {

    private DB db = null;

    public DBCache(Context context) {
        db = DB.getDB(context);
    }

    public String get(String key) {
        String value = null;
        if (db.openDB()) {
            ContentValues row = db.getRowBySQL("SELECT Value FROM [Cache] WHERE Key=?", new String[]{key});
            if (row != null) {
                value = row.getAsString("Value");
            }
            db.closeDB();
        }
        return value;
    }

    public void set(String key, String value) {
        if (db.openDB()) {
            ContentValues row = new ContentValues();
            row.put("Key", key);
            row.put("Value", value);
            db.deleteRow("Cache", "Key=?", new String[]{key});
            db.insertRow("Cache", row);
            db.closeDB();
        }
    }

    public void del(String key) {
        if (db.openDB()) {
            db.deleteRow("Cache", "Key=?", new String[]{key});
            db.closeDB();
        }
    }
}
