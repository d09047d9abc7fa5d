/*
 * Paged reply that combines BasePageResult's paging fields with a ResultArr array parsed into
 * MemberItem objects. The list is null if absent.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.MemberItem;
import android.fly.com.flystation.data.base.BasePageResult;
import com.alibaba.fastjson.annotation.JSONField;
import java.util.List;

public class MemberListResult extends BasePageResult {
    @JSONField(name = "ResultArr")
    private List<MemberItem> data;

    public List<MemberItem> getData() {
        return data;
    }

    public void setData(List<MemberItem> data) {
        this.data = data;
    }

}
