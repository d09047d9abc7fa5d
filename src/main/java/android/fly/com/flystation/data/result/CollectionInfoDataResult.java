/*
 * Decodes a list of StationProduct from a non-paged response, since it extends BaseResult rather
 * than BasePageResult.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.StationProduct;
import android.fly.com.flystation.data.base.BaseResult;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class CollectionInfoDataResult extends BaseResult {

    /**
     * Unlike most results in this package, this list reads the JSON key Data, not ResultArr, and
     * stays null without it.
     */
    @JSONField(name = "Data")
    private List<StationProduct> data;

    public List<StationProduct> getData() {
        return data;
    }

    public void setData(List<StationProduct> data) {
        this.data = data;
    }
}
