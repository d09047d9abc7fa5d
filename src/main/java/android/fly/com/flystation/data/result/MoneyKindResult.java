/*
 * Reply whose ResultArr is an array of Strings, kept as a List in the order the server sends.
 * fastjson leaves it null if missing.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.base.BaseResult;
import com.alibaba.fastjson.annotation.JSONField;
import java.util.List;

public class MoneyKindResult extends BaseResult {
    @JSONField(name = "ResultArr")
    private List<String> data;

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }

}
