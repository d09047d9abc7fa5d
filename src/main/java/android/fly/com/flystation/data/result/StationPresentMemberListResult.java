/*
 * Paged result listing FreeDrinkExamineItem rows read by fastjson from "ResultArr". Like the other
 * list wrappers here, it adds only the one list field to its base class, and data is null when the
 * key is missing.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.FreeDrinkExamineItem;
import android.fly.com.flystation.data.base.BasePageResult;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class StationPresentMemberListResult extends BasePageResult {
    @JSONField(name = "ResultArr")
    private List<FreeDrinkExamineItem> data;

    public List<FreeDrinkExamineItem> getData() {
        return data;
    }

    public void setData(List<FreeDrinkExamineItem> data) {
        this.data = data;
    }
}
