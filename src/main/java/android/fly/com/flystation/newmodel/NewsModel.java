/*
 * Requests one page of articles for a column from ArticleList.php through APIRequestNew's get. The
 * class is reached through a lazily created singleton.
 */
package android.fly.com.flystation.newmodel;

import android.content.ContentValues;
import android.fly.com.flystation.http.APIRequestNew;

import io.reactivex.Observable;

public class NewsModel {

    private static volatile NewsModel instance = null;

    public static NewsModel getInstance() {
        if (instance == null) {
            synchronized (NewsModel.class) {
                if (instance == null) {
                    instance = new NewsModel();
                }
            }
        }
        return instance;
    }

    public Observable<String> getArticleList(int ColumnID , int Page){
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/article/ArticleList.php");
        values.put("ColumnID", ColumnID);
        values.put("Page", Page);
        // Each request asks for 20 articles per page.
        values.put("PageSize", 20);
        return APIRequestNew.getInstance().get(values);
    }
}
