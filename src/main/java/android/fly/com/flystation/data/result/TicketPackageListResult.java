/*
 * Holds a paged reply of ticket packages; fastjson puts the ResultArr array into data.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.TicketPackageListItem;
import android.fly.com.flystation.data.base.BasePageResult;
import com.alibaba.fastjson.annotation.JSONField;
import java.util.List;

public class TicketPackageListResult extends BasePageResult {
    /**
     * The same item type serves the detail reply; data stays null if ResultArr is missing.
     */
    @JSONField(name = "ResultArr")
    private List<TicketPackageListItem> data;

    public List<TicketPackageListItem> getData() {
        return data;
    }

    public void setData(List<TicketPackageListItem> data) {
        this.data = data;
    }

}
