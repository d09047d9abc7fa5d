/*
 * Paged reply whose ResultArr array fastjson binds to MemberOrderErrorListItem objects, next to
 * BasePageResult's paging fields. The list stays null when the key is absent.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.MemberOrderErrorListItem;
import android.fly.com.flystation.data.base.BasePageResult;
import com.alibaba.fastjson.annotation.JSONField;
import java.util.List;

public class MemberOrderErrorListResult extends BasePageResult {
    @JSONField(name = "ResultArr")
    private List<MemberOrderErrorListItem> data;

    public List<MemberOrderErrorListItem> getData() {
        return data;
    }

    public void setData(List<MemberOrderErrorListItem> data) {
        this.data = data;
    }

}
