/*
 * Paged ticket reply with the ResultArr array bound to StationTicketListItem objects, plus one
 * extra text field.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.StationTicketListItem;
import android.fly.com.flystation.data.base.BasePageResult;
import com.alibaba.fastjson.annotation.JSONField;
import java.util.List;

public class StationTicketListResult extends BasePageResult {
    @JSONField(name = "ResultArr")
    private List<StationTicketListItem> data;
    /**
     * ResultTicketStr is a separate top-level String, not part of the list; it is kept unparsed
     * and is null when absent.
     */
    @JSONField(name = "ResultTicketStr")
    private String resultTicketStr;

    public List<StationTicketListItem> getData() {
        return data;
    }

    public void setData(List<StationTicketListItem> data) {
        this.data = data;
    }

    public String getResultTicketStr() {
        return resultTicketStr;
    }

    public void setResultTicketStr(String resultTicketStr) {
        this.resultTicketStr = resultTicketStr;
    }

}
