/*
 * Holds a paged reply listing station workers: fastjson puts the JSON array under ResultArr into
 * data, next to whatever BasePageResult maps.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.StationWorkerListItem;
import android.fly.com.flystation.data.base.BasePageResult;
import com.alibaba.fastjson.annotation.JSONField;
import java.util.List;

public class StationWorkerListResult extends BasePageResult {
    /**
     * If the reply has no ResultArr key, data is left null, so check it before looping.
     */
    @JSONField(name = "ResultArr")
    private List<StationWorkerListItem> data;

    public List<StationWorkerListItem> getData() {
        return data;
    }

    public void setData(List<StationWorkerListItem> data) {
        this.data = data;
    }

}
