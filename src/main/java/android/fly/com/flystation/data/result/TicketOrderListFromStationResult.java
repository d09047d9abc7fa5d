/*
 * Holds a paged reply of ticket orders placed from the station, with the ResultArr array mapped by
 * fastjson into data.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.TicketOrderListFromStationItem;
import android.fly.com.flystation.data.base.BasePageResult;
import com.alibaba.fastjson.annotation.JSONField;
import java.util.List;

public class TicketOrderListFromStationResult extends BasePageResult {
    /**
     * A missing ResultArr leaves data null instead of an empty list.
     */
    @JSONField(name = "ResultArr")
    private List<TicketOrderListFromStationItem> data;

    public List<TicketOrderListFromStationItem> getData() {
        return data;
    }

    public void setData(List<TicketOrderListFromStationItem> data) {
        this.data = data;
    }

}
