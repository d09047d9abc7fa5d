/*
 * Non-paged reply, despite listing users: BaseResult's fields plus a ResultArr array of
 * StationUserListItem. The list is null when missing.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.StationUserListItem;
import android.fly.com.flystation.data.base.BaseResult;
import com.alibaba.fastjson.annotation.JSONField;
import java.util.List;

public class StationUserListResult extends BaseResult {
    @JSONField(name = "ResultArr")
    private List<StationUserListItem> data;

    public List<StationUserListItem> getData() {
        return data;
    }

    public void setData(List<StationUserListItem> data) {
        this.data = data;
    }

}
