/*
 * Result carrying one FreeDrinkExamineCouponCount object, not a list, even though fastjson reads
 * it from the "ResultArr" key that other results use for arrays. The nested class holds four
 * coupon counts as received, and none of them is computed on the client.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.base.BaseResult;

import com.alibaba.fastjson.annotation.JSONField;

public class StationPresentCouponCountResult extends BaseResult {
    @JSONField(name = "ResultArr")
    private FreeDrinkExamineCouponCount data;

    public FreeDrinkExamineCouponCount getData() {
        return data;
    }

    public void setData(FreeDrinkExamineCouponCount data) {
        this.data = data;
    }

    /**
     * All four counts are primitive int, so a key missing from the JSON leaves its field at 0. A
     * response without "UsedCouponCount" therefore reads the same as one reporting zero used
     * coupons. StationMemberResult.Statistics differs: its Integer fields stay null instead.
     */
    public static class FreeDrinkExamineCouponCount {
        @JSONField(name = "TotalCouponCount")
        private int totalCouponCount;
        @JSONField(name = "UsedCouponCount")
        private int usedCouponCount;
        @JSONField(name = "UsableCouponCount")
        private int usableCouponCount;
        @JSONField(name = "FailedCouponCount")
        private int failedCouponCount;

        public int getTotalCouponCount() {
            return totalCouponCount;
        }

        public void setTotalCouponCount(int totalCouponCount) {
            this.totalCouponCount = totalCouponCount;
        }

        public int getUsedCouponCount() {
            return usedCouponCount;
        }

        public void setUsedCouponCount(int usedCouponCount) {
            this.usedCouponCount = usedCouponCount;
        }

        public int getUsableCouponCount() {
            return usableCouponCount;
        }

        public void setUsableCouponCount(int usableCouponCount) {
            this.usableCouponCount = usableCouponCount;
        }

        public int getFailedCouponCount() {
            return failedCouponCount;
        }

        public void setFailedCouponCount(int failedCouponCount) {
            this.failedCouponCount = failedCouponCount;
        }
    }
}
