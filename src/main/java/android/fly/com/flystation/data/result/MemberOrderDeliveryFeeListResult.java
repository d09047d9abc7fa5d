/*
 * Paged reply listing MemberOrderDeliveryFeeItem entries, read by fastjson from the ResultArr key
 * in addition to the fields BasePageResult handles.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.MemberOrderDeliveryFeeItem;
import android.fly.com.flystation.data.base.BasePageResult;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class MemberOrderDeliveryFeeListResult extends BasePageResult {
    /**
     * Null rather than an empty list if the key is absent.
     */
    @JSONField(name = "ResultArr")
    private List<MemberOrderDeliveryFeeItem> data;

    public List<MemberOrderDeliveryFeeItem> getData() {
        return data;
    }

    public void setData(List<MemberOrderDeliveryFeeItem> data) {
        this.data = data;
    }
}
