/*
 * Holds a paged reply listing recruit entries for station workers; the JSON array under ResultArr
 * becomes data, and the paging fields are inherited.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.StationWorkerRecruitListItem;
import android.fly.com.flystation.data.base.BasePageResult;
import com.alibaba.fastjson.annotation.JSONField;
import java.util.List;

public class StationWorkerRecruitListResult extends BasePageResult {
    /**
     * Stays null when ResultArr is absent from the reply.
     */
    @JSONField(name = "ResultArr")
    private List<StationWorkerRecruitListItem> data;

    public List<StationWorkerRecruitListItem> getData() {
        return data;
    }

    public void setData(List<StationWorkerRecruitListItem> data) {
        this.data = data;
    }

}
