/*
 * Reads and writes the Config table row through the DB helper, converting UserName and Token
 * between plain text and their stored DES3-encrypted, Base64-encoded form. Each method opens the
 * database itself, so callers only need to construct the object. detail decodes values after
 * reading, and change encodes them before writing, so a row read by detail can be edited and
 * handed to change.
 */
package android.fly.com.flystation.db;

import android.fly.com.flystation.inc.DB;
import android.content.ContentValues;
import android.content.Context;
import android.util.Base64;

import com.peldevo.core.util.DES3Utils;

import java.util.List;

/**
 * 程序配置数据处理业务类
 */
@Deprecated
public class Config {
    private DB db = null;

    public Config(Context context) {
        db = DB.getDB(context);
    }

    public List<String> fields(){
        List<String> fields=null;
        if (db.openDB()) {
            fields= db.getFields("Config");
            db.closeDB();
        }
        return fields;
    }

    /**
     * Returns null when the database does not open. Each field is Base64-decoded and then
     * DES3-decrypted. Any exception stops the remaining decoding, and the row is returned with the
     * values it holds at that point.
     */
    public ContentValues detail() {
        ContentValues row=null;
        if (db.openDB()) {
            row= db.getRow("Config");
            try {
                // 解密处理
                if (row.containsKey("UserName")&& row.getAsString("UserName")!=null) {
                    row.put("UserName",new String(DES3Utils.decryptMode(Base64.decode(row.getAsString("UserName").getBytes(),Base64.DEFAULT))));
                }
                if (row.containsKey("Token")&& row.getAsString("Token")!=null) {
                    row.put("Token",new String(DES3Utils.decryptMode(Base64.decode(row.getAsString("Token").getBytes(),Base64.DEFAULT))));
                }
            }catch (Exception e){
            }
        }
        return row;
    }

    /**
     * Encodes in place, so the caller's ContentValues is modified: the plain text is
     * DES3-encrypted and then Base64-encoded. Returns true only when updateRow reports more than
     * zero rows, and false when the database does not open.
     */
    public Boolean change(ContentValues rowContentValues) {
        int iResult=0;
            try {
                // 加密处理
                if (rowContentValues.containsKey("UserName")) {
                    rowContentValues.put("UserName",new String(Base64.encodeToString(DES3Utils.encryptMode(rowContentValues.getAsString("UserName").getBytes()),Base64.DEFAULT)));
                }
                if (rowContentValues.containsKey("Token")) {
                    rowContentValues.put("Token",new String(Base64.encodeToString(DES3Utils.encryptMode(rowContentValues.getAsString("Token").getBytes()),Base64.DEFAULT)));
                }
            }catch (Exception e){
            }
        if (db.openDB()) {
            iResult= db.updateRow("Config",rowContentValues,"");
            db.closeDB();
        }
        return iResult>0?true:false;
    }
}
