/*
 * Holds a paged reply of a user's score entries, with ResultArr parsed into data.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.UserScoreListItem;
import android.fly.com.flystation.data.base.BasePageResult;
import com.alibaba.fastjson.annotation.JSONField;
import java.util.List;

public class UserScoreListResult extends BasePageResult {
    /**
     * Stays null if the reply omits ResultArr.
     */
    @JSONField(name = "ResultArr")
    private List<UserScoreListItem> data;

    public List<UserScoreListItem> getData() {
        return data;
    }

    public void setData(List<UserScoreListItem> data) {
        this.data = data;
    }

}
