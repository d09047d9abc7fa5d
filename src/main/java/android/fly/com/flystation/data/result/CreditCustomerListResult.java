/*
 * Non-paged reply whose ResultArr array becomes a list of Custom objects in server order. It is
 * null when the reply omits the key.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.Custom;
import android.fly.com.flystation.data.base.BaseResult;
import com.alibaba.fastjson.annotation.JSONField;
import java.util.List;

public class CreditCustomerListResult extends BaseResult {
    @JSONField(name = "ResultArr")
    private List<Custom> data;

    public List<Custom> getData() {
        return data;
    }

    public void setData(List<Custom> data) {
        this.data = data;
    }

}
