/*
 * Pairs a page of MemberOrderBucketStatisticItem rows from ResultArr with two top-level totals,
 * TotalMember and TotalMemberBucketCount. These are decoded in the same fastjson pass as
 * BasePageResult's paging fields, so all of them describe one response.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.MemberOrderBucketStatisticItem;
import android.fly.com.flystation.data.base.BasePageResult;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class MemberOrderBucketStatisticResult extends BasePageResult {

    @JSONField(name = "ResultArr")
    private List<MemberOrderBucketStatisticItem> data;

    /**
     * These totals sit beside the list in the JSON, not inside each item. Nothing here sums the
     * items to derive them.
     */
    @JSONField(name = "TotalMember")
    private int totalMember;

    /**
     * Defaults to 0 when the key is absent, which reads the same as a real zero.
     */
    @JSONField(name = "TotalMemberBucketCount")
    private int totalMemberBucketCount;

    public List<MemberOrderBucketStatisticItem> getData() {
        return data;
    }

    public void setData(List<MemberOrderBucketStatisticItem> data) {
        this.data = data;
    }

    public int getTotalMember() {
        return totalMember;
    }

    public void setTotalMember(int totalMember) {
        this.totalMember = totalMember;
    }

    public int getTotalMemberBucketCount() {
        return totalMemberBucketCount;
    }

    public void setTotalMemberBucketCount(int totalMemberBucketCount) {
        this.totalMemberBucketCount = totalMemberBucketCount;
    }
}
