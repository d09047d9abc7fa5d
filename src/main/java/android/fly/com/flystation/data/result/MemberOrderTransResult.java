/*
 * Reply whose ResultArr array is parsed into OrderStatisticItem objects; it extends BaseResult
 * rather than the paged base used by several list replies in this package.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.OrderStatisticItem;
import android.fly.com.flystation.data.base.BaseResult;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class MemberOrderTransResult  extends BaseResult {
    @JSONField(name = "ResultArr")
    private List<OrderStatisticItem> data;

    public List<OrderStatisticItem> getData() {
        return data;
    }

    public void setData(List<OrderStatisticItem> data) {
        this.data = data;
    }
}
