/*
 * Paged reply that reads the ResultArr array into StationDeliveryPrice objects beside the
 * BasePageResult fields.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.StationDeliveryPrice;
import android.fly.com.flystation.data.base.BasePageResult;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class StationDeliveryPriceResult extends BasePageResult {
    /**
     * Null when the reply carries no ResultArr key.
     */
    @JSONField(name = "ResultArr")
    private List<StationDeliveryPrice> data;


    public List<StationDeliveryPrice> getData() {
        return data;
    }

    public void setData(List<StationDeliveryPrice> data) {
        this.data = data;
    }
}
