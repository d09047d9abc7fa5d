/*
 * Paged result holding StationMaterialLostItem rows that fastjson reads from "ResultArr". The Java
 * field is named data, so only the annotation ties it to the server's key.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.StationMaterialLostItem;
import android.fly.com.flystation.data.base.BasePageResult;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class StationMaterialLostListResult extends BasePageResult {
    @JSONField(name = "ResultArr")
    private List<StationMaterialLostItem> data;

    public List<StationMaterialLostItem> getData() {
        return data;
    }

    public void setData(List<StationMaterialLostItem> data) {
        this.data = data;
    }
}
