/*
 * Paged reply whose ResultArr array fastjson turns into MemberWorkerRewardItem objects alongside
 * the fields of BasePageResult.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.MemberWorkerRewardItem;
import android.fly.com.flystation.data.base.BasePageResult;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class MemberWorkerRewardResult  extends BasePageResult {
    /**
     * Null if ResultArr is missing from the reply, empty if it is an empty array.
     */
    @JSONField(name = "ResultArr")
    private List<MemberWorkerRewardItem> data;

    public List<MemberWorkerRewardItem> getData() {
        return data;
    }

    public void setData(List<MemberWorkerRewardItem> data) {
        this.data = data;
    }
}
