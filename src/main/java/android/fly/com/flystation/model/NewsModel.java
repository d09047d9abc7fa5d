/*
 * Requests one page of articles for a column through the shared APIRequest singleton, using get
 * with a fixed page size of 20, and passes the outcome to the caller's callback. The only state
 * held is the singleton, created lazily with double-checked locking.
 */
package android.fly.com.flystation.model;

import android.content.ContentValues;
import android.fly.com.flystation.http.APIRequest;
import android.fly.com.flystation.http.OnResultCallback;

public class NewsModel
{
    private static volatile NewsModel instance;

    public static NewsModel getInstance()
    {
        if (instance == null)
        {
            synchronized (NewsModel.class)
            {
                if (instance == null)
                    instance = new NewsModel();
            }
        }
        return instance;
    }

    /**
     * 获取文章列表
     */
    public void getArticleList(int columnID, int page, OnResultCallback onResultCallback)
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath","api/article/ArticleList.php");
        contentValues.put("ColumnID",columnID);
        contentValues.put("Page",page);
        contentValues.put("PageSize",20);
        APIRequest.getInstance().get(contentValues,onResultCallback);

    }


}
