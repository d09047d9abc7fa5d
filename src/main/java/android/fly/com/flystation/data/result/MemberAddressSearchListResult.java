/*
 * Carries a page of MemberAddressSearchListItem entries decoded by fastjson, with paging handled
 * by the fields in BasePageResult.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.MemberAddressSearchListItem;
import android.fly.com.flystation.data.base.BasePageResult;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class MemberAddressSearchListResult extends BasePageResult {

    /**
     * Mapped from ResultArr. It stays null when that key is missing, so guard it before iterating.
     */
    @JSONField(name = "ResultArr")
    private List<MemberAddressSearchListItem> data;

    public List<MemberAddressSearchListItem> getData() {
        return data;
    }

    public void setData(List<MemberAddressSearchListItem> data) {
        this.data = data;
    }
}
