/*
 * Paged search response whose StationSearchItem matches fastjson reads from "ResultArr". An absent
 * key leaves data null, while an empty JSON array gives an empty list.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.StationSearchItem;
import android.fly.com.flystation.data.base.BasePageResult;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class StationSearchResult extends BasePageResult {
    @JSONField(name = "ResultArr")
    private List<StationSearchItem> data;

    public List<StationSearchItem> getData() {
        return data;
    }

    public void setData(List<StationSearchItem> data) {
        this.data = data;
    }
}
