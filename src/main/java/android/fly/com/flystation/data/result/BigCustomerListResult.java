/*
 * Carries a page of BigCustomerItem entries that fastjson reads from the ResultArr array, with
 * paging state inherited from BasePageResult.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.BigCustomerItem;
import android.fly.com.flystation.data.base.BasePageResult;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class BigCustomerListResult extends BasePageResult {

    /**
     * Stays null when the response lacks ResultArr, so check it before iterating.
     */
    @JSONField(name = "ResultArr")
    private List<BigCustomerItem> data;

    public List<BigCustomerItem> getData() {
        return data;
    }

    public void setData(List<BigCustomerItem> data) {
        this.data = data;
    }
}
