/*
 * Paged member response that fastjson fills in two parts: a CustomLost list under "ResultArr" and
 * a nested Statistics block under "Statistics". The two are parsed and returned independently, so
 * a response may carry either one without the other.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.CustomLost;
import android.fly.com.flystation.data.base.BasePageResult;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class StationMemberResult extends BasePageResult {
    @JSONField(name = "ResultArr")
    private List<CustomLost> data;
    /**
     * Null when the response has no "Statistics" object. getStatistics passes that null straight
     * through, so callers must check it before reading any count.
     */
    @JSONField(name = "Statistics")
    private Statistics statistics;

    public List<CustomLost> getData() {
        return data;
    }

    public void setData(List<CustomLost> data) {
        this.data = data;
    }

    public Statistics getStatistics() {
        return statistics;
    }

    public void setStatistics(Statistics statistics) {
        this.statistics = statistics;
    }

    /**
     * Summary counts reported alongside the member list. Every field is a boxed Integer, so a key
     * the server leaves out stays null instead of 0. Unboxing such a value, as in int n =
     * s.getTotalNum(), then throws NullPointerException.
     */
    public static class Statistics {
        @JSONField(name = "TotalNum")
        private Integer totalNum;//总会员数
        @JSONField(name = "TodayAddNum")
        private Integer todayAddNum;//今日新增会员数
        @JSONField(name = "ThisMonthAddNum")
        private Integer thisMonthAddNum;//本月新增会员数
        @JSONField(name = "LastMonthAddNum")
        private Integer lastMonthAddNum;//上月新增会员数
        @JSONField(name = "ActiveNum")
        private Integer activeNum;//活跃会员数
        @JSONField(name = "WastageNum")
        private Integer wastageNum;//已流失会员数
        @JSONField(name = "LatentNum")
        private Integer latentNum;//潜在流失会员数

        /**
         * The class stores each count exactly as received and computes nothing from the others, so
         * no total here is checked against the sum of its parts.
         */
        public Integer getTotalNum() {
            return totalNum;
        }

        public void setTotalNum(Integer totalNum) {
            this.totalNum = totalNum;
        }

        public Integer getTodayAddNum() {
            return todayAddNum;
        }

        public void setTodayAddNum(Integer todayAddNum) {
            this.todayAddNum = todayAddNum;
        }

        public Integer getThisMonthAddNum() {
            return thisMonthAddNum;
        }

        public void setThisMonthAddNum(Integer thisMonthAddNum) {
            this.thisMonthAddNum = thisMonthAddNum;
        }

        public Integer getLastMonthAddNum() {
            return lastMonthAddNum;
        }

        public void setLastMonthAddNum(Integer lastMonthAddNum) {
            this.lastMonthAddNum = lastMonthAddNum;
        }

        public Integer getActiveNum() {
            return activeNum;
        }

        public void setActiveNum(Integer activeNum) {
            this.activeNum = activeNum;
        }

        public Integer getWastageNum() {
            return wastageNum;
        }

        public void setWastageNum(Integer wastageNum) {
            this.wastageNum = wastageNum;
        }

        public Integer getLatentNum() {
            return latentNum;
        }

        public void setLatentNum(Integer latentNum) {
            this.latentNum = latentNum;
        }
    }
}
