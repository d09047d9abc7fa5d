/*
 * Paged reply that binds the ResultArr array to StationTicketDispatchListItem objects next to
 * BasePageResult's paging fields. The list is null without the key.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.StationTicketDispatchListItem;
import android.fly.com.flystation.data.base.BasePageResult;
import com.alibaba.fastjson.annotation.JSONField;
import java.util.List;

public class StationTicketDispatchListResult extends BasePageResult {
    @JSONField(name = "ResultArr")
    private List<StationTicketDispatchListItem> data;

    public List<StationTicketDispatchListItem> getData() {
        return data;
    }

    public void setData(List<StationTicketDispatchListItem> data) {
        this.data = data;
    }

}
