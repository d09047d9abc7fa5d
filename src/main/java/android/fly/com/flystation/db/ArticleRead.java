/*
 * Reads, inserts and updates rows of the ArticleRead table, keyed by ArticleID, through the shared
 * DB helper. Each call opens the database and closes it again, and returns null or false when
 * openDB fails.
 */
package android.fly.com.flystation.db;

import android.fly.com.flystation.inc.DB;
import android.content.ContentValues;
import android.content.Context;

@Deprecated
public class ArticleRead {
    private DB db = null;

    public ArticleRead(Context context) {
        db = DB.getDB(context);
    }

    public ContentValues detail(int ArticleID) {
        ContentValues detailRow = null;
        if (db.openDB()) {
            // Returns null both when the database doesn't open and when the helper finds no row.
            detailRow = db.getRow("ArticleRead", "ArticleID=" + ArticleID);
            db.closeDB();
        }
        return detailRow;
    }

    public Boolean add(ContentValues rowContentValues) {
        long result = -1;
        if (db.openDB()) {
            result = db.insertRow("ArticleRead", rowContentValues);
            db.closeDB();
        }
        // -1 stands for a failed insert, and it is also the starting value, so a database that
        // won't open reports false.
        return result != -1;
    }

    public Boolean change(ContentValues rowContentValues, int ID) {
        int result = 0;
        if (db.openDB()) {
            // ID is matched against the ArticleID column; the result is true only if at least one
            // row changed.
            result = db.updateRow("ArticleRead", rowContentValues, "ArticleID=" + ID);
            db.closeDB();
        }
        if (result > 0) {
            return true;
        }
        return false;
    }
}
