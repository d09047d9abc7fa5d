/*
 * Paged reply whose ResultArr array fastjson turns into StationTicketExchangeListItem objects, in
 * server order. The list stays null when the key is missing.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.StationTicketExchangeListItem;
import android.fly.com.flystation.data.base.BasePageResult;
import com.alibaba.fastjson.annotation.JSONField;
import java.util.List;

public class StationTicketExchangeListResult extends BasePageResult {
    @JSONField(name = "ResultArr")
    private List<StationTicketExchangeListItem> data;

    public List<StationTicketExchangeListItem> getData() {
        return data;
    }

    public void setData(List<StationTicketExchangeListItem> data) {
        this.data = data;
    }

}
