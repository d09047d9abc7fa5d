/*
 * Reply holding one Count integer beside BaseResult's fields. A missing key leaves the count at 0.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.base.BaseResult;
import com.alibaba.fastjson.annotation.JSONField;

public class MemberOrderPailCountResult extends BaseResult {
    @JSONField(name = "Count")
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
