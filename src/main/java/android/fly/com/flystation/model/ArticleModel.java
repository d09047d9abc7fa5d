/*
 * Builds parameter maps for article listing and station message calls and passes them, with the
 * caller's callback, to APIRequest. Reads go as GET and writes as POST. Each shorter overload
 * fills in a default and delegates to the full form, where the parameters are actually assembled.
 */
package android.fly.com.flystation.model;

import android.content.ContentValues;
import android.fly.com.flystation.http.APIRequest;
import android.fly.com.flystation.http.OnResultCallback;

import com.blankj.utilcode.util.StringUtils;

public class ArticleModel {


    /**
     * Volatile, for the double-checked lazy creation in getInstance.
     */
    private volatile static ArticleModel instance;

    public static ArticleModel getInstance() {
        if (instance == null) {
            synchronized (ArticleModel.class) {
                if (instance == null) {
                    instance = new ArticleModel();
                }
            }
        }
        return instance;
    }

    // 不按栏目筛选
    public void getArticleList(int pageIndex, OnResultCallback callback) {
        getArticleList(pageIndex, -1, callback);
    }

    public void getArticleList(int pageIndex, int columnID, OnResultCallback callback) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/article/ArticleList.php");
        // -1 is the sentinel for no column filter. For example, getArticleList(3, cb) calls this
        // with -1, so ColumnID is left out and only ScriptPath, Page=3 and PageSize=20 are sent.
        if (columnID != -1) {
            contentValues.put("ColumnID", columnID);
        }
        contentValues.put("Page", pageIndex);
        contentValues.put("PageSize", 20);
        APIRequest.getInstance().get(contentValues, callback);
    }

    //StationMessageID, Reply
    public void messageReplyAdd(int stationMessageID, String reply, OnResultCallback callback) {
        messageReplyAdd(stationMessageID, reply, "", callback);
    }

    public void messageReplyAdd(int stationMessageID, String reply, String askList, OnResultCallback callback) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/MessageReplyAdd.php");
        contentValues.put("StationMessageID", stationMessageID);
        // StringUtils.isEmpty is true for null or an empty string, so both leave out the AskChoose
        // key. This is how the shorter overload sends only StationMessageID and Reply.
        if (!StringUtils.isEmpty(askList)) {
            contentValues.put("AskChoose", askList);
        }
        contentValues.put("Reply", reply);
        APIRequest.getInstance().post(contentValues, callback);
    }

    public void messageReplyAll(OnResultCallback callback) {
        ContentValues contentValues = new ContentValues();
        // Sends no parameters besides the script path.
        contentValues.put("ScriptPath", "api/station/MessageReplyAll.php");
        APIRequest.getInstance().post(contentValues, callback);
    }

    //StationMessageID
    public void showMessage(int stationMessageID, OnResultCallback callback) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/MessageShow.php");
        contentValues.put("StationMessageID", stationMessageID);
        APIRequest.getInstance().get(contentValues, callback);
    }


}
