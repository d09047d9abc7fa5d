/*
 * Paged reply binding the ResultArr array into StationContainerItem objects next to the fields of
 * BasePageResult.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.StationContainerItem;
import android.fly.com.flystation.data.base.BasePageResult;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class StationContainerListResult extends BasePageResult {
    /**
     * Left null by fastjson when ResultArr is absent.
     */
    @JSONField(name = "ResultArr")
    private List<StationContainerItem> data;

    public List<StationContainerItem> getData() {
        return data;
    }

    public void setData(List<StationContainerItem> data) {
        this.data = data;
    }

}
