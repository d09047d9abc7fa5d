/*
 * Parsed reply carrying a list of MemberOrderBucketWorkerStatisticItem under the JSON key
 * ResultArr, on top of whatever BaseResult reads.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.MemberOrderBucketWorkerStatisticItem;
import android.fly.com.flystation.data.base.BaseResult;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class MemberOrderBucketWorkerStatisticResult extends BaseResult {
    /**
     * Left null by fastjson when ResultArr is absent, so check before iterating.
     */
    @JSONField(name = "ResultArr")
    private List<MemberOrderBucketWorkerStatisticItem> data;

    public List<MemberOrderBucketWorkerStatisticItem> getData() {
        return data;
    }

    public void setData(List<MemberOrderBucketWorkerStatisticItem> data) {
        this.data = data;
    }
}
