/*
 * Holds a paged reply of unpack history entries, filled by fastjson from ResultArr into data.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.UnpackHistoryItem;
import android.fly.com.flystation.data.base.BasePageResult;
import com.alibaba.fastjson.annotation.JSONField;
import java.util.List;

public class UnpackHistoryListResult extends BasePageResult {
    /**
     * If the reply has no ResultArr key, data is left null rather than empty.
     */
    @JSONField(name = "ResultArr")
    private List<UnpackHistoryItem> data;

    public List<UnpackHistoryItem> getData() {
        return data;
    }

    public void setData(List<UnpackHistoryItem> data) {
        this.data = data;
    }

}
