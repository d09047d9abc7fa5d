/*
 * Paged result carrying StationGroupListItem rows under the JSON key "ResultArr". The class adds
 * only this one list to what BasePageResult already maps, and data stays null when the key is
 * absent.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.StationGroupListItem;
import android.fly.com.flystation.data.base.BasePageResult;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class StationGroupListResult extends BasePageResult {
    @JSONField(name = "ResultArr")
    private List<StationGroupListItem> data;

    public List<StationGroupListItem> getData() {
        return data;
    }

    public void setData(List<StationGroupListItem> data) {
        this.data = data;
    }
}
