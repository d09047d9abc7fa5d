package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.base.BaseResult;
import com.alibaba.fastjson.annotation.JSONField;

public class AddOrderResult extends BaseResult {
    @JSONField(name = "PayArr")
    private String payArr;

    public String getPayArr() {
        return payArr;
    }

    public void setPayArr(String payArr) {
        this.payArr = payArr;
    }

}
