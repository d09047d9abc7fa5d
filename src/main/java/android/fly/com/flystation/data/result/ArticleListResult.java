/*
 * Paged article-list reply: BasePageResult's fields plus the ResultArr array, which fastjson
 * parses into Article objects and leaves null if the key is absent.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.Article;
import android.fly.com.flystation.data.base.BasePageResult;
import com.alibaba.fastjson.annotation.JSONField;
import java.util.List;

public class ArticleListResult extends BasePageResult {
    @JSONField(name = "ResultArr")
    private List<Article> data;

    public List<Article> getData() {
        return data;
    }

    public void setData(List<Article> data) {
        this.data = data;
    }

}
