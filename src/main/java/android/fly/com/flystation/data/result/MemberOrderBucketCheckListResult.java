/*
 * Holds a page of MemberOrderBucketCheckListItem entries parsed from a paged response, with the
 * paging fields inherited from BasePageResult.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.MemberOrderBucketCheckListItem;
import android.fly.com.flystation.data.base.BasePageResult;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class MemberOrderBucketCheckListResult extends BasePageResult {

    /**
     * Filled from the JSON key ResultArr. It is null rather than empty when the response omits
     * that key, so check it first.
     */
    @JSONField(name = "ResultArr")
    private List<MemberOrderBucketCheckListItem> data;

    public List<MemberOrderBucketCheckListItem> getData() {
        return data;
    }

    public void setData(List<MemberOrderBucketCheckListItem> data) {
        this.data = data;
    }


}
