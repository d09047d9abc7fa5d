/*
 * Holds a paged reply of worker score rows for the last day, filled by fastjson from the ResultArr
 * array into data.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.StationWorkerScoreLastDayListItem;
import android.fly.com.flystation.data.base.BasePageResult;
import com.alibaba.fastjson.annotation.JSONField;
import java.util.List;

public class StationWorkerScoreLastDayListResult extends BasePageResult {
    /**
     * Without a ResultArr key in the reply, data stays null, not an empty list.
     */
    @JSONField(name = "ResultArr")
    private List<StationWorkerScoreLastDayListItem> data;

    public List<StationWorkerScoreLastDayListItem> getData() {
        return data;
    }

    public void setData(List<StationWorkerScoreLastDayListItem> data) {
        this.data = data;
    }

}
