/*
 * Holds a page of FamilyAddressListItem rows parsed from a paged list response, adding only the
 * list to what BasePageResult maps.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.FamilyAddressListItem;
import android.fly.com.flystation.data.base.BasePageResult;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class FamilyAddressListResult extends BasePageResult {


    /**
     * Taken from ResultArr. It stays null when the key is absent, and an empty array gives an
     * empty list.
     */
    @JSONField(name = "ResultArr")
    private List<FamilyAddressListItem> data;

    public List<FamilyAddressListItem> getData() {
        return data;
    }

    public void setData(List<FamilyAddressListItem> data) {
        this.data = data;
    }

}
