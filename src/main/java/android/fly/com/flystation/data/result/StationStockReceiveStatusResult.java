/*
 * Reply whose ResultArr is a single StationStockReceiveStatus object rather than an array. data is
 * null when the key is missing.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.StationStockReceiveStatus;
import android.fly.com.flystation.data.base.BaseResult;
import com.alibaba.fastjson.annotation.JSONField;

public class StationStockReceiveStatusResult extends BaseResult {
    @JSONField(name = "ResultArr")
    private StationStockReceiveStatus data;

    public StationStockReceiveStatus getData() {
        return data;
    }

    public void setData(StationStockReceiveStatus data) {
        this.data = data;
    }

}
