/*
 * Paged result whose FreeDrinkItem rows fastjson maps from "ResultArr" into the data field.
 * getData returns the list as parsed, or null when that key is absent.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.FreeDrinkItem;
import android.fly.com.flystation.data.base.BasePageResult;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class StationPresentEventListResult extends BasePageResult {
    @JSONField(name = "ResultArr")
    private List<FreeDrinkItem> data;

    public List<FreeDrinkItem> getData() {
        return data;
    }

    public void setData(List<FreeDrinkItem> data) {
        this.data = data;
    }
}
