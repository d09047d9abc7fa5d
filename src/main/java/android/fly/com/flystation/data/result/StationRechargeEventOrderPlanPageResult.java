/*
 * Same layout as StationRechargeEventOrderPageResult, but with ChargeCrashHistoryItem elements. It
 * is a BaseNewResult whose "data" key holds a BaseNewPageData page, and the element type comes
 * from the field's generic declaration.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.ChargeCrashHistoryItem;
import android.fly.com.flystation.data.base.BaseNewPageData;
import android.fly.com.flystation.data.base.BaseNewResult;

import com.alibaba.fastjson.annotation.JSONField;

public class StationRechargeEventOrderPlanPageResult extends BaseNewResult {
    @JSONField(name = "data")
    private BaseNewPageData<ChargeCrashHistoryItem> data;

    public BaseNewPageData<ChargeCrashHistoryItem> getData() {
        return data;
    }

    public void setData(BaseNewPageData<ChargeCrashHistoryItem> data) {
        this.data = data;
    }
}
