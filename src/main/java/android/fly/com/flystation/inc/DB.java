package android.fly.com.flystation.inc;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's local SQLite store of the older screens: the one-row Config table (user name, token,
 * push device id), the article Column tree, the ArticleRead marks and the key/value Cache that
 * DBCache keeps. Every caller opens it with openDB() and closes it with closeDB() around one use.
 * A where text is given without "WHERE"; an empty one means every row.
 */
public class DB {

    private static final String DB_NAME = "fly_station.db";
    private static final int DB_VERSION = 1;

    private static DB instance = null;

    private final Helper helper;
    private SQLiteDatabase db = null;

    private DB(Context context) {
        helper = new Helper(context.getApplicationContext());
    }

    public static synchronized DB getDB(Context context) {
        if (instance == null) {
            instance = new DB(context);
        }
        return instance;
    }

    public synchronized boolean openDB() {
        try {
            if (db == null || !db.isOpen()) {
                db = helper.getWritableDatabase();
            }
            return true;
        } catch (Exception ex) {
            System.out.println("openDB Exception" + ex);
            return false;
        }
    }

    /**
     * The connection is shared by every caller, so it stays open for the next one; SQLite closes
     * it with the process.
     */
    public synchronized void closeDB() {
    }

    public List<String> getFields(String table) {
        List<String> fields = new ArrayList<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info([" + table + "])", null);
        try {
            while (cursor.moveToNext()) {
                fields.add(cursor.getString(cursor.getColumnIndex("name")));
            }
        } finally {
            cursor.close();
        }
        return fields;
    }

    public ContentValues getRow(String table) {
        return getRow(table, "");
    }

    public ContentValues getRow(String table, String where) {
        return getRowBySQL("SELECT * FROM [" + table + "]" + whereText(where) + " LIMIT 1");
    }

    public ContentValues getRowBySQL(String sql) {
        return getRowBySQL(sql, null);
    }

    public ContentValues getRowBySQL(String sql, String[] args) {
        List<ContentValues> rows = query(sql, args);
        return rows.size() > 0 ? rows.get(0) : null;
    }

    /** Returns the new row id, or -1 when the insert failed. */
    public long insertRow(String table, ContentValues values) {
        return db.insert("[" + table + "]", null, values);
    }

    public int updateRow(String table, ContentValues values, String where) {
        return db.update("[" + table + "]", values, emptyToNull(where), null);
    }

    public int deleteRow(String table, String where) {
        return deleteRow(table, where, null);
    }

    public int deleteRow(String table, String where, String[] args) {
        return db.delete("[" + table + "]", emptyToNull(where) == null ? "1" : where, args);
    }

    /**
     * One page of rows. sql holds Fields, Tables, Where (with its own WHERE, or empty), OrderBy,
     * NowPage (from 1) and PageSize.
     */
    public List<ContentValues> list(ContentValues sql) {
        int nowPage = Math.max(1, sql.getAsInteger("NowPage"));
        int pageSize = sql.getAsInteger("PageSize");
        String where = sql.getAsString("Where");
        String orderBy = sql.getAsString("OrderBy");
        String tables = sql.getAsString("Tables");
        String text = "SELECT " + sql.getAsString("Fields") + " FROM "
                + (tables.startsWith("[") ? tables : "[" + tables + "]")
                + (where == null || where.trim().length() == 0 ? "" : " " + (where.trim().toUpperCase().startsWith("WHERE") ? where.trim() : "WHERE " + where.trim()))
                + (orderBy == null || orderBy.length() == 0 ? "" : " ORDER BY " + orderBy)
                + " LIMIT " + pageSize + " OFFSET " + ((nowPage - 1) * pageSize);
        return query(text, null);
    }

    private List<ContentValues> query(String sql, String[] args) {
        List<ContentValues> rows = new ArrayList<>();
        Cursor cursor = db.rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                ContentValues row = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, row);
                rows.add(row);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    private static String whereText(String where) {
        return where == null || where.length() == 0 ? "" : " WHERE " + where;
    }

    private static String emptyToNull(String where) {
        return where == null || where.length() == 0 ? null : where;
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE [Config] (ID INTEGER PRIMARY KEY, UserName TEXT, Token TEXT, ALiDeviceID TEXT)");
            // Config is one row that change() updates in place.
            db.execSQL("INSERT INTO [Config] (ID) VALUES (1)");
            db.execSQL("CREATE TABLE [Column] (ID INTEGER PRIMARY KEY, UpColumnID INTEGER, Name TEXT, OrderID INTEGER)");
            db.execSQL("CREATE TABLE [ArticleRead] (ID INTEGER PRIMARY KEY AUTOINCREMENT, ArticleID INTEGER, IsRead INTEGER, AddTime TEXT)");
            db.execSQL("CREATE TABLE [Cache] (Key TEXT PRIMARY KEY, Value TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
