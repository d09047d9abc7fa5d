/*
 * BaseNewResult response whose "data" key holds a page object rather than a bare list.
 * BaseNewPageData is generic, and the declared field type BaseNewPageData<ChargeHistoryItem> is
 * what lets fastjson build ChargeHistoryItem elements inside it.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.ChargeHistoryItem;
import android.fly.com.flystation.data.base.BaseNewPageData;
import android.fly.com.flystation.data.base.BaseNewResult;

import com.alibaba.fastjson.annotation.JSONField;

public class StationRechargeEventOrderPageResult extends BaseNewResult {
    @JSONField(name = "data")
    private BaseNewPageData<ChargeHistoryItem> data;

    public BaseNewPageData<ChargeHistoryItem> getData() {
        return data;
    }

    public void setData(BaseNewPageData<ChargeHistoryItem> data) {
        this.data = data;
    }
}
