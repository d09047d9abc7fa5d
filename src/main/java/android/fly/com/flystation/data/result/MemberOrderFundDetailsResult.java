/*
 * Reply whose ResultArr key holds one MemberOrderFundDetails object, not an array; fastjson binds
 * it directly into data.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.MemberOrderFundDetails;
import android.fly.com.flystation.data.base.BaseResult;

import com.alibaba.fastjson.annotation.JSONField;

public class MemberOrderFundDetailsResult extends BaseResult {
    /**
     * Stays null when the reply carries no ResultArr.
     */
    @JSONField(name = "ResultArr")
    private MemberOrderFundDetails data;

    public MemberOrderFundDetails getData() {
        return data;
    }

    public void setData(MemberOrderFundDetails data) {
        this.data = data;
    }

}
