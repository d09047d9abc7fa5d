/*
 * Decodes a page of MemberNonCompanyBucketRecordItem rows from ResultArr, together with a
 * Statistic object of summary counts from the same response. The list and the statistic come from
 * separate JSON keys, so either can be present without the other. Paging fields come from
 * BasePageResult.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.MemberNonCompanyBucketRecordItem;
import android.fly.com.flystation.data.base.BasePageResult;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class MemberNonCompanyBucketRecordListResult extends BasePageResult {

    @JSONField(name = "ResultArr")
    private List<MemberNonCompanyBucketRecordItem> data;

    /**
     * Null when the response has no Statistic key, so check it before reading its counts.
     */
    @JSONField(name = "Statistic")
    private Statistic statistic;

    public List<MemberNonCompanyBucketRecordItem> getData() {
        return data;
    }

    public void setData(List<MemberNonCompanyBucketRecordItem> data) {
        this.data = data;
    }

    public Statistic getStatistic() {
        return statistic;
    }

    public void setStatistic(Statistic statistic) {
        this.statistic = statistic;
    }

    /**
     * Static nested class, so fastjson can create it directly. All four counts are ints and read 0
     * when their keys are missing.
     */
    public static class Statistic {

        @JSONField(name = "OrderCount")
        private int orderCount;

        @JSONField(name = "MemberOrderTotalCount")
        private int memberOrderTotalCount;

        /**
         * CompanyBucket and NonCompanyBucket are decoded on their own. The class does not check
         * that they add up to OrderCount or to any other total.
         */
        @JSONField(name = "CompanyBucket")
        private int companyBucket;

        @JSONField(name = "NonCompanyBucket")
        private int nonCompanyBucket;

        public int getOrderCount() {
            return orderCount;
        }

        public void setOrderCount(int orderCount) {
            this.orderCount = orderCount;
        }

        public int getMemberOrderTotalCount() {
            return memberOrderTotalCount;
        }

        public void setMemberOrderTotalCount(int memberOrderTotalCount) {
            this.memberOrderTotalCount = memberOrderTotalCount;
        }

        public int getCompanyBucket() {
            return companyBucket;
        }

        public void setCompanyBucket(int companyBucket) {
            this.companyBucket = companyBucket;
        }

        public int getNonCompanyBucket() {
            return nonCompanyBucket;
        }

        public void setNonCompanyBucket(int nonCompanyBucket) {
            this.nonCompanyBucket = nonCompanyBucket;
        }
    }
}
