/*
 * Decodes a page of MemberOrderBucketItem rows from a paged list response, with fastjson mapping
 * the array and the base class holding the paging fields.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.MemberOrderBucketItem;
import android.fly.com.flystation.data.base.BasePageResult;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class MemberOrderBucketListResult extends BasePageResult {

    /**
     * Bound to ResultArr. The list remains null if the key does not appear.
     */
    @JSONField(name = "ResultArr")
    private List<MemberOrderBucketItem> data;

    public List<MemberOrderBucketItem> getData() {
        return data;
    }

    public void setData(List<MemberOrderBucketItem> data) {
        this.data = data;
    }


}
