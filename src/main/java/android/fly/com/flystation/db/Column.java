/*
 * Wraps the Column table: its field names, lookups of one row by ID or by parent UpColumnID,
 * insert, update, delete-all and a paged list. Every method opens the shared DB, makes one helper
 * call and closes it; if openDB fails, it returns null or false. pageList turns the filter
 * ContentValues into a where fragment and passes it to DB.list together with the paging and
 * ordering values.
 */
package android.fly.com.flystation.db;

import android.fly.com.flystation.inc.DB;
import android.content.ContentValues;
import android.content.Context;

import androidx.fragment.app.Fragment;

import java.util.List;
import java.util.Map;

@Deprecated
public class Column {
    private DB db = null;

    public Column(Context context) {
        db = DB.getDB(context);
    }

    public Column(Fragment context) {
        db = DB.getDB(context.getContext());
    }

    public List<String> fields() {
        List<String> fields = null;
        if (db.openDB()) {
            fields = db.getFields("Column");
            db.closeDB();
        }
        return fields;
    }

    public ContentValues detail(int ID) {
        ContentValues detailRow = null;
        if (db.openDB()) {
            detailRow = db.getRow("Column", "ID=" + ID);
            db.closeDB();
        }
        return detailRow;
    }

    public ContentValues detailByUpColumnID(int UpColumnID) {
        ContentValues detailRow = null;
        if (db.openDB()) {
            // Picks the first child of the given parent by ascending OrderID, or null if it has
            // none.
            detailRow = db.getRowBySQL("SELECT * FROM Column WHERE UpColumnID=" + UpColumnID + " ORDER BY OrderID ASC LIMIT 1");
            db.closeDB();
        }
        return detailRow;
    }

    public Boolean add(ContentValues rowContentValues) {
        long result = 0;
        if (db.openDB()) {
            result = db.insertRow("Column", rowContentValues);
            db.closeDB();
        }
        // Only a positive row id counts as success; the starting 0 covers a database that won't
        // open.
        return result > 0;
    }

    public Boolean change(ContentValues rowContentValues, int ID) {
        int result = 0;
        if (db.openDB()) {
            result = db.updateRow("Column", rowContentValues, "ID=" + ID);
            db.closeDB();
        }
        if (result > 0) {
            return true;
        }
        return false;
    }

    public Boolean delAll() {
        int result = 0;
        if (db.openDB()) {
            // The empty condition is passed straight to deleteRow; the result is true only if at
            // least one row was removed, so an already empty table gives false.
            result = db.deleteRow("Column", "");
            db.closeDB();
        }
        if (result > 0) {
            return true;
        }
        return false;
    }

    public List<ContentValues> pageList(int nowPage, int pageSize, ContentValues rowContentValues) {
        // The default order matches detailByUpColumnID's choice of first child.
        return pageList(nowPage, pageSize, rowContentValues, "OrderID ASC");
    }

    public List<ContentValues> pageList(int nowPage, int pageSize, ContentValues rowContentValues, String OrderBy) {
        List<ContentValues> list = null;
        if (db.openDB()) {
            String where = "";
            // With no filters, where stays "" and the list is unfiltered.
            if (rowContentValues.size() > 0) {
                where = " WHERE 1=1";
                for (Map.Entry<String, Object> m : rowContentValues.valueSet()) {
                    String keyArr = m.getKey();
                    String valArr = m.getValue().toString();
                    // UpColumnID is an exact integer match; Integer.valueOf throws
                    // NumberFormatException for a non-numeric value.
                    if (keyArr.equals("UpColumnID")) {
                        where = where + " AND UpColumnID=" + Integer.valueOf(valArr);
                    } else {
                        // Empty values are skipped, and single quotes are doubled so the value
                        // stays inside the SQL literal; for example, Title=it's gives " AND Title
                        // LIKE '%it''s%'".
                        if (valArr.length() != 0) where = where + " AND " + keyArr + " LIKE '%" + valArr.replace("'", "''") + "%'";
                    }
                }
            }
            // Strips the placeholder together with the WHERE keyword, so " WHERE 1=1 AND Title
            // LIKE '%x%'" becomes "  Title LIKE '%x%'".
            if (where.indexOf("WHERE 1=1 AND") != -1) {
                where = where.replace("WHERE 1=1 AND", "");
            }
            // Reached when every filter value was empty; " WHERE 1=1" then becomes a single space.
            if (where.indexOf("WHERE 1=1") != -1) {
                where = where.replace("WHERE 1=1", "");
            }
            // Packs the query parts and paging numbers under the keys that DB.list reads.
            ContentValues content = new ContentValues();
            content.put("Fields", "*");
            content.put("Tables", "Column");
            content.put("Where", where);
            content.put("OrderBy", OrderBy);
            content.put("NowPage", nowPage);
            content.put("PageSize", pageSize);

            list = db.list(content);
            db.closeDB();
        }
        return list;
    }

}
