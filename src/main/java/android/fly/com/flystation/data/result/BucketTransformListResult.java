/*
 * Carries one page of BucketTransformItem rows read from a paged response, on top of the paging
 * fields BasePageResult maps.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.BucketTransformItem;
import android.fly.com.flystation.data.base.BasePageResult;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class BucketTransformListResult extends BasePageResult {

    /**
     * Bound to ResultArr. Without that key the list is null, and an empty array gives an empty
     * list.
     */
    @JSONField(name = "ResultArr")
    private List<BucketTransformItem> data;

    public List<BucketTransformItem> getData() {
        return data;
    }

    public void setData(List<BucketTransformItem> data) {
        this.data = data;
    }

}
