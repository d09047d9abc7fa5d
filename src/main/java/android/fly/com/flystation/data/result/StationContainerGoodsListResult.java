/*
 * Paged reply in which fastjson reads the ResultArr array into StationContainerGoodsItem objects,
 * keeping the BasePageResult fields beside them.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.StationContainerGoodsItem;
import android.fly.com.flystation.data.base.BasePageResult;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class StationContainerGoodsListResult extends BasePageResult {
    /**
     * Null rather than empty when the reply has no ResultArr key.
     */
    @JSONField(name = "ResultArr")
    private List<StationContainerGoodsItem> data;

    public List<StationContainerGoodsItem> getData() {
        return data;
    }

    public void setData(List<StationContainerGoodsItem> data) {
        this.data = data;
    }

}
