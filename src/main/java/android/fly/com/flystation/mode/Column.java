/*
 * Wraps the shared DB helper with reads, writes and paged listing on the Column table. Each method
 * opens the database, runs one query, closes it, and returns the helper's result. If opening
 * fails, reads return null and writes return false, so callers must handle both outcomes.
 */
package android.fly.com.flystation.mode;

import android.content.ContentValues;
import android.content.Context;
import android.fly.com.flystation.inc.DB;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class Column {

	/**
	 * Obtained once in the constructor and reused by every method below.
	 */
	private DB db = null;

	public Column(Context context) {
		db = DB.getDB(context);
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
		ContentValues detail = null;
		if (db.openDB()) {
			detail = db.getRow("Column", "ID=" + ID);
			db.closeDB();
		}
		return detail;
	}
	/**
	 * Returns the first child of the given parent, the one with the lowest OrderID, or null when
	 * the database cannot be opened.
	 */
	public ContentValues detailByUpColumnID(int UpColumnID) {

		ContentValues detail = null;
		if (db.openDB()) {
			detail = db
					.getRowBySQL("SELECT * FROM Column WHERE UpColumnID="
							+ UpColumnID + " ORDER BY OrderID ASC LIMIT 1");
			db.closeDB();
		}
		return detail;
	}
	
	public Boolean add(ContentValues value) {
		long result = 0;
		if (db.openDB()) {
			result = db.insertRow("Column", value);
			db.closeDB();
		}
		return result > 0;
	}

	public Boolean change(ContentValues value, int ID) {
		int result = 0;
		if (db.openDB()) {
			result = db.updateRow("Column", value, "ID=" + ID);
			db.closeDB();
		}
		return result > 0;
	}

	public Boolean delAll() {
		int result = 0;
		if (db.openDB()) {
			// Passes an empty condition, so no row filter is applied; true only when the reported
			// count is positive.
			result = db.deleteRow("Column", "");
			db.closeDB();
		}
		return result > 0;
	}


	public List<ContentValues> pageList(int NowPage, int PageSize,
			ContentValues Search) {
		// Defaults the ordering to OrderID ascending.
		return pageList(NowPage, PageSize, Search, "OrderID ASC");
	}

	public List<ContentValues> pageList(int NowPage, int PageSize,
			ContentValues Search, String orderBy) {

		List<ContentValues> list = null;
		if (db.openDB()) {

			String where = "";
			// Search must not be null. UpColumnID becomes an exact integer match, and a
			// non-numeric value throws NumberFormatException. Other keys become substring LIKE
			// tests with single quotes doubled, and empty values are skipped. For example, {Name:
			// "a'b"} adds " AND Name LIKE '%a''b%'".
			if (Search.size() > 0) {

				where += " WHERE 1=1";

				Set<Map.Entry<String, Object>> valueSet = Search.valueSet();
				for (Map.Entry<String, Object> entry : valueSet) {

					String Key = entry.getKey().toString();
					String Value = entry.getValue().toString();
					if (Key.equals("UpColumnID")) {
						where += " AND UpColumnID="
								+ Integer.valueOf(Value);
					} else {
						if (Value.length() != 0) {
							where += " AND " + Key + " LIKE '%"
									+ Value.replace("'", "''") + "%'";
						}
					}
				}
			}
			// 去掉辅助用的 "WHERE 1=1" 前缀
			if (where.indexOf("WHERE 1=1 AND") != -1) {
				where = where.replace("WHERE 1=1 AND", "");
			}
			// When every search value was empty, only " WHERE 1=1" is left, and removing it here
			// gives an empty condition.
			if (where.indexOf("WHERE 1=1") != -1) {
				where = where.replace("WHERE 1=1", "");
			}
			// The query is described as named parts that db.list assembles and pages by NowPage
			// and PageSize.
			ContentValues sql = new ContentValues();

			sql.put("Fields", "*");
			sql.put("Tables", "Column");
			sql.put("Where", where);
			sql.put("OrderBy", orderBy);
			sql.put("NowPage", NowPage);
			sql.put("PageSize", PageSize);

			list = db.list(sql);
			db.closeDB();
		}
		return list;
	}

}
