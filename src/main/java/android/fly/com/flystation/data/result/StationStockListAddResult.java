/*
 * Non-paged result whose "ResultArr" value is read as plain strings rather than objects. It is
 * exposed through getResultArr instead of the getData name most wrappers use.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.base.BaseResult;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class StationStockListAddResult extends BaseResult {
    @JSONField(name = "ResultArr")
    private List<String> resultArr;

    public List<String> getResultArr() {
        return resultArr;
    }

    public void setResultArr(List<String> resultArr) {
        this.resultArr = resultArr;
    }
}
