/*
 * Holds one ticket package's detail, reusing TicketPackageListItem, since ResultArr here holds a
 * single object.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.TicketPackageListItem;
import android.fly.com.flystation.data.base.BaseResult;
import com.alibaba.fastjson.annotation.JSONField;

public class TicketPackageDetailResult extends BaseResult {
    @JSONField(name = "ResultArr")
    private TicketPackageListItem data;

    public TicketPackageListItem getData() {
        return data;
    }

    public void setData(TicketPackageListItem data) {
        this.data = data;
    }

}
