/*
 * Result built on BaseNewResult, whose ChargeActivityItem list fastjson reads from the lowercase
 * key "data". The BaseResult-based wrappers read "ResultArr" instead, so the two response shapes
 * are not interchangeable.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.ChargeActivityItem;
import android.fly.com.flystation.data.base.BaseNewResult;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class StationRechargeEventListResult extends BaseNewResult {
    @JSONField(name = "data")
    private List<ChargeActivityItem> data;

    public List<ChargeActivityItem> getData() {
        return data;
    }

    public void setData(List<ChargeActivityItem> data) {
        this.data = data;
    }
}
