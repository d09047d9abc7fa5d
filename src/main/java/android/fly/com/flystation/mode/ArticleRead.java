/*
 * Reads, inserts and updates rows of the local ArticleRead table by ArticleID. Each call opens the
 * database, does one operation and closes it, and a failed open yields null or false.
 */
package android.fly.com.flystation.mode;

import android.content.ContentValues;
import android.content.Context;
import android.fly.com.flystation.inc.DB;

public class ArticleRead {

    private DB db = null;

    public ArticleRead(Context context){
        this.db = DB.getDB(context);
    }

    public ContentValues detail(int articleID){
        ContentValues row = null;
        if(db.openDB()){
            row = db.getRow("ArticleRead", "ArticleID="+articleID);
            db.closeDB();
        }
        return row;
    }

    public Boolean add(ContentValues row){
        long result = -1;
        if(db.openDB()){
            result = db.insertRow("ArticleRead", row);
            db.closeDB();
        }
        // False when the insert returns -1 or the database could not be opened.
        return result != -1;
    }

    public Boolean change(ContentValues row, int articleID){
        int result = 0;
        if(db.openDB()){
            result = db.updateRow("ArticleRead", row, "ArticleID="+articleID);
            db.closeDB();
        }
        // True only when at least one matching row was updated.
        return result > 0;
    }

}
