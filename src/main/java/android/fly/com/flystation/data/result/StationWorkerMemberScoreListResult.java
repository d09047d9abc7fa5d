/*
 * Holds a paged reply of member scores for station workers; fastjson maps the JSON key ResultArr
 * onto data through setData.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.StationWorkerMemberScoreListItem;
import android.fly.com.flystation.data.base.BasePageResult;
import com.alibaba.fastjson.annotation.JSONField;
import java.util.List;

public class StationWorkerMemberScoreListResult extends BasePageResult {
    /**
     * A reply without ResultArr leaves data null rather than empty, so callers need a null check.
     */
    @JSONField(name = "ResultArr")
    private List<StationWorkerMemberScoreListItem> data;

    public List<StationWorkerMemberScoreListItem> getData() {
        return data;
    }

    public void setData(List<StationWorkerMemberScoreListItem> data) {
        this.data = data;
    }

}
