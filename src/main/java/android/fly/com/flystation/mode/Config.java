/*
 * Reads and updates the Config table through the shared DB helper. UserName and Token are stored
 * encrypted with DES3Utils and Base64-encoded; detail reverses this on read and change applies it
 * on write.
 */
package android.fly.com.flystation.mode;

import android.content.ContentValues;
import android.content.Context;
import android.fly.com.flystation.inc.DB;
import com.peldevo.core.util.DES3Utils;
import android.util.Base64;

import java.util.List;

public class Config {

	private DB db = null;

	public Config(Context context) {
		db = DB.getDB(context);
	}

	public List<String> fields() {

		List<String> fields = null;
		if (db.openDB()) {
			fields = db.getFields("Config");
			db.closeDB();
		}
		return fields;
	}

	/**
	 * Each field is Base64-decoded, then decrypted. Any exception ends the remaining conversions
	 * and is swallowed, so the row can come back with values still encoded.
	 */
	public ContentValues detail() {
		ContentValues detail = null;
		if (db.openDB()) {
			detail = db.getRow("Config");

			try {

				if (detail.containsKey("UserName")
						&& detail.getAsString("UserName") != null) {
					detail.put(
							"UserName",
							new String(DES3Utils.decryptMode(Base64.decode(detail
									.getAsString("UserName").getBytes(),
									Base64.DEFAULT))));
				}

				if (detail.containsKey("Token")
						&& detail.getAsString("Token") != null) {
					detail.put(
							"Token",
							new String(DES3Utils.decryptMode(Base64.decode(detail
									.getAsString("Token").getBytes(),
									Base64.DEFAULT))));
				}
			} catch (Exception e) {

			}
		}
		return detail;
	}

	/**
	 * Rewrites the caller's ContentValues in place, replacing plaintext with Base64 text of the
	 * encrypted bytes from getBytes in the default charset.
	 */
	public Boolean change(ContentValues values) {

		try {

			// 加密用户名和令牌
			if (values.containsKey("UserName")) {

				values.put(
						"UserName",
						new String(Base64.encodeToString(DES3Utils
								.encryptMode(values.getAsString("UserName")
										.getBytes()), Base64.DEFAULT)));
			}

			if (values.containsKey("Token")) {

				values.put(
						"Token",
						new String(Base64.encodeToString(DES3Utils
								.encryptMode(values.getAsString("Token")
										.getBytes()), Base64.DEFAULT)));
			}
		} catch (Exception e) {

		}

		int result = 0;
		if (db.openDB()) {
			// The empty condition applies the update with no row filter; true when at least one
			// row changed.
			result = db.updateRow("Config", values, "");
			db.closeDB();
		}
		return result > 0;
	}

}
