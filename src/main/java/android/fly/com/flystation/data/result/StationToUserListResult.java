/*
 * Paged reply whose ResultArr array is bound to StationToUserItem objects beside BasePageResult's
 * paging fields. The list is null if the key is absent.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.StationToUserItem;
import android.fly.com.flystation.data.base.BasePageResult;
import com.alibaba.fastjson.annotation.JSONField;
import java.util.List;

public class StationToUserListResult extends BasePageResult {
    @JSONField(name = "ResultArr")
    private List<StationToUserItem> data;

    public List<StationToUserItem> getData() {
        return data;
    }

    public void setData(List<StationToUserItem> data) {
        this.data = data;
    }

}
