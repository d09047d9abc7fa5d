/*
 * Holds a paged reply of worker search hits; fastjson maps ResultArr to data and leaves paging to
 * BasePageResult.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.StationWorkerSearchListItem;
import android.fly.com.flystation.data.base.BasePageResult;
import com.alibaba.fastjson.annotation.JSONField;
import java.util.List;

public class StationWorkerSearchListResult extends BasePageResult {
    /**
     * A reply without ResultArr leaves data null; guard before reading.
     */
    @JSONField(name = "ResultArr")
    private List<StationWorkerSearchListItem> data;

    public List<StationWorkerSearchListItem> getData() {
        return data;
    }

    public void setData(List<StationWorkerSearchListItem> data) {
        this.data = data;
    }

}
