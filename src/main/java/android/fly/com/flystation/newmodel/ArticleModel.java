/*
 * Each method builds a ContentValues request for article or station-message calls, with a
 * ScriptPath entry naming the server script, and passes it to APIRequestNew get or post, returning
 * the resulting Observable<String> to the caller. The single instance comes from getInstance. The
 * short overloads fill in defaults and delegate to the full ones, which drop a parameter when it
 * holds its default.
 */
package android.fly.com.flystation.newmodel;

import android.content.ContentValues;
import android.fly.com.flystation.http.APIRequestNew;

import com.blankj.utilcode.util.StringUtils;

import io.reactivex.Observable;

public class ArticleModel {
    private volatile static ArticleModel instance;

    /**
     * Double-checked locking: the first null check skips the lock once the instance exists, and
     * the second check inside the lock stops two racing threads from each creating one; the
     * volatile field makes the finished object visible to every thread.
     */
    public static ArticleModel getInstance() {
        if (instance == null) {
            synchronized (ArticleModel.class) {
                if (instance == null)
                    instance = new ArticleModel();
            }
        }
        return instance;
    }

    /**
     * @brief 获取文章列表
     */
    public Observable<String> getArticleList(int nPage){
        // -1 means no column, so the two-argument overload leaves ColumnID out.
        int nColumnID = -1;
        return getArticleList(nPage, nColumnID);
    }

    /**
     * @brief 获取文章列表
     */
    public Observable<String> getArticleList(int nPage, int nColumnID){
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/article/ArticleList.php");
        // For example, getArticleList(2) sends Page=2 and PageSize=20 with no ColumnID, while
        // getArticleList(2, 5) also sends ColumnID=5.
        if(nColumnID != -1)
            params.put("ColumnID", nColumnID);
        params.put("Page", nPage);
        int nPageSize = 20;
        params.put("PageSize", nPageSize);
        return APIRequestNew.getInstance().get(params);
    }

    /**
     * @brief 回复公告消息
     */
    public Observable<String> messageReplyAdd(int nStationMessageID, String Reply){
        // An empty choice string makes the three-argument overload skip AskChoose.
        String szAskChoose = "";
        return messageReplyAdd(nStationMessageID, Reply, szAskChoose);
    }

    /**
     * 回复客户发来的信息
     * params:
     * StationMessageID     int 必填 消息ID
     * Reply                string 选填 固定文本信息  示例为 能,不能这二选一 因根据AskChoose取值
     * AskChoose     string 选填 自定义选项 多个用逗号隔开 传空则不显示
     */
    public Observable<String> messageReplyAdd(int nStationMessageID, String Reply, String AskChoose){
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/MessageReplyAdd.php");
        params.put("StationMessageID", nStationMessageID);
        // AskChoose is sent only when it is neither null nor empty; Reply is put whatever its
        // value.
        if(!StringUtils.isEmpty(AskChoose))
            params.put("AskChoose", AskChoose);
        params.put("Reply", Reply);

        return APIRequestNew.getInstance().post(params);
    }

    /**
     * 忽略所有消息
     */
    public Observable<String> messageReplyAll(){
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/MessageReplyAll.php");
        return APIRequestNew.getInstance().post(params);
    }

    /**
     * 显示消息
     */
    public Observable<String> showMessage(int nStationMessageID){
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/MessageShow.php");
        params.put("StationMessageID", nStationMessageID);
        return APIRequestNew.getInstance().get(params);
    }



}
