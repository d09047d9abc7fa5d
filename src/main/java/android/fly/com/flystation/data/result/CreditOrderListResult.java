/*
 * Carries a page of ProxyOderOnCreditHistory records read from a paged response, even though the
 * class name speaks of credit orders.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.ProxyOderOnCreditHistory;
import android.fly.com.flystation.data.base.BasePageResult;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class CreditOrderListResult extends BasePageResult {

    /**
     * Mapped from the ResultArr array. A missing key leaves it null, while an empty array gives an
     * empty list.
     */
    @JSONField(name = "ResultArr")
    private List<ProxyOderOnCreditHistory> data;

    public List<ProxyOderOnCreditHistory> getData() {
        return data;
    }

    public void setData(List<ProxyOderOnCreditHistory> data) {
        this.data = data;
    }
}
