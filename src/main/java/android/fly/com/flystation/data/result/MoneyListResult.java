/*
 * Paged reply that reads the ResultArr array into MoneyListItem objects beside the fields
 * BasePageResult handles.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.MoneyListItem;
import android.fly.com.flystation.data.base.BasePageResult;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class MoneyListResult extends BasePageResult {
    /**
     * Null when the reply has no ResultArr key.
     */
    @JSONField(name = "ResultArr")
    private List<MoneyListItem> data;

    public List<MoneyListItem> getData() {
        return data;
    }

    public void setData(List<MoneyListItem> data) {
        this.data = data;
    }

}
