/*
 * Paged response holding a list of StationGridAddress entries, which fastjson fills from the JSON
 * key "data" rather than the "ResultArr" key that most results in this package use.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.StationGridAddress;
import android.fly.com.flystation.data.base.BasePageResult;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class StationGridAddressListResult extends BasePageResult {
    @JSONField(name = "data")
    private List<StationGridAddress> data;

    public List<StationGridAddress> getData() {
        return data;
    }

    public void setData(List<StationGridAddress> data) {
        this.data = data;
    }
}
