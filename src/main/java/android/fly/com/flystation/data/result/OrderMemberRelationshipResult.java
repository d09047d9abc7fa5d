/*
 * Reply holding one OrderMemberRelationship object under the ResultArr key, bound as a single
 * object rather than a list.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.OrderMemberRelationship;
import android.fly.com.flystation.data.base.BaseResult;

import com.alibaba.fastjson.annotation.JSONField;

public class OrderMemberRelationshipResult  extends BaseResult {
    /**
     * Null when the key is absent.
     */
    @JSONField(name = "ResultArr")
    private OrderMemberRelationship data;

    public OrderMemberRelationship getData() {
        return data;
    }

    public void setData(OrderMemberRelationship data) {
        this.data = data;
    }
}
