/*
 * Holds one page of AddressStandardItem records that fastjson decodes from a paged response, with
 * the paging fields supplied by BasePageResult.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.AddressStandardItem;
import android.fly.com.flystation.data.base.BasePageResult;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class AddressStandardResult extends BasePageResult {

    /**
     * Bound to the JSON key ResultArr. The list stays null when the response has no such key.
     */
    @JSONField(name = "ResultArr")
    private List<AddressStandardItem> data;

    public List<AddressStandardItem> getData() {
        return data;
    }

    public void setData(List<AddressStandardItem> data) {
        this.data = data;
    }

}
