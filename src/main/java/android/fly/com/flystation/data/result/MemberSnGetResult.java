/*
 * Reply whose ResultArr is a plain String rather than an object or array. It is null when the key
 * is absent.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.base.BaseResult;
import com.alibaba.fastjson.annotation.JSONField;

public class MemberSnGetResult extends BaseResult {
    @JSONField(name = "ResultArr")
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

}
