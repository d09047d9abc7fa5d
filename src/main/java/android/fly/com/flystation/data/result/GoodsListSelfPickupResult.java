/*
 * Carries a page of SelfPickupProduct entries from a paged response, with the paging fields
 * inherited from BasePageResult.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.SelfPickupProduct;
import android.fly.com.flystation.data.base.BasePageResult;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class GoodsListSelfPickupResult extends BasePageResult {

    /**
     * Bound to ResultArr. The list is null rather than empty when that key is missing.
     */
    @JSONField(name = "ResultArr")
    private List<SelfPickupProduct> data;

    public List<SelfPickupProduct> getData() {
        return data;
    }

    public void setData(List<SelfPickupProduct> data) {
        this.data = data;
    }
}
