/*
 * Non-paged reply whose ResultArr array fastjson turns into Address objects. data stays null when
 * the key is missing, so callers need a null check.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.Address;
import android.fly.com.flystation.data.base.BaseResult;
import com.alibaba.fastjson.annotation.JSONField;
import java.util.List;

public class CreditCustomerAddressResult extends BaseResult {
    @JSONField(name = "ResultArr")
    private List<Address> data;

    public List<Address> getData() {
        return data;
    }

    public void setData(List<Address> data) {
        this.data = data;
    }

}
