/*
 * Reply listing MemberSelfPickupItem entries from the ResultArr key, on top of the fields
 * BaseResult parses.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.MemberSelfPickupItem;
import android.fly.com.flystation.data.base.BaseResult;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class MemberSelfPickupResult extends BaseResult {
    /**
     * Null rather than empty when ResultArr is absent from the reply.
     */
    @JSONField(name = "ResultArr")
    private List<MemberSelfPickupItem> data;

    public List<MemberSelfPickupItem> getData() {
        return data;
    }

    public void setData(List<MemberSelfPickupItem> data) {
        this.data = data;
    }
}
