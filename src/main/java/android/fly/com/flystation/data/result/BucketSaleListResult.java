/*
 * Holds a page of BucketSaleListItem rows parsed by fastjson, with the paging fields coming from
 * BasePageResult.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.BucketSaleListItem;
import android.fly.com.flystation.data.base.BasePageResult;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class BucketSaleListResult extends BasePageResult {

    /**
     * Filled from the ResultArr array. It is null rather than empty when that key is missing from
     * the response.
     */
    @JSONField(name = "ResultArr")
    private List<BucketSaleListItem> data;

    public List<BucketSaleListItem> getData() {
        return data;
    }

    public void setData(List<BucketSaleListItem> data) {
        this.data = data;
    }
}
