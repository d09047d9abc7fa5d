/*
 * Wraps one page of BucketImpawnRefundItem rows for a paged list response. Fastjson fills the
 * list, and the base class keeps the paging fields.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.BucketImpawnRefundItem;
import android.fly.com.flystation.data.base.BasePageResult;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class BucketImpawnRefundListResult extends BasePageResult {

    /**
     * Read from ResultArr. A missing key leaves null, while an empty JSON array gives an empty
     * list.
     */
    @JSONField(name = "ResultArr")
    private List<BucketImpawnRefundItem> data;

    public List<BucketImpawnRefundItem> getData() {
        return data;
    }

    public void setData(List<BucketImpawnRefundItem> data) {
        this.data = data;
    }
}
