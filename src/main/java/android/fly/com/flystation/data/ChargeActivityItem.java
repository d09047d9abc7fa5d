/*
 * Holds one charge activity read from JSON: its name, content, time range and amounts, plus a list
 * of dated pay-back entries that fastjson builds as PayBackPlanDTO objects from the "PayBackPlan"
 * array. Apart from the list, every field has a getter and a setter. The times and amounts stay
 * strings, so any comparison or sum falls to the caller.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ChargeActivityItem {
    @JSONField(name = "Content")
    private String content;
    /**
     * StartTime and EndTime are plain text; nothing here checks that the start comes before the
     * end.
     */
    @JSONField(name = "EndTime")
    private String endTime;
    @JSONField(name = "ID")
    private int id;
    @JSONField(name = "Name")
    private String name;
    @JSONField(name = "PayBackPlan")
    private List<PayBackPlanDTO> payBackPlan;
    /**
     * PayBackAmount and StationPayAmount are separate strings; nothing here relates them to the
     * plan totals.
     */
    @JSONField(name = "PayBackAmount")
    private String payBackAmount;
    @JSONField(name = "StartTime")
    private String startTime;
    @JSONField(name = "StationPayAmount")
    private String stationPayAmount;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPayBackAmount() {
        return payBackAmount;
    }

    public void setPayBackAmount(String payBackAmount) {
        this.payBackAmount = payBackAmount;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStationPayAmount() {
        return stationPayAmount;
    }

    public void setStationPayAmount(String stationPayAmount) {
        this.stationPayAmount = stationPayAmount;
    }

    /**
     * Returns the list itself, not a copy, so changes made by a caller show in this item; this
     * field has no setter.
     */
    public List<PayBackPlanDTO> getPayBackPlan() {
        return payBackPlan;
    }

    /**
     * One dated entry of the pay-back plan, with both date and total kept as strings.
     */
    public static class PayBackPlanDTO {
        @JSONField(name = "Date")
        private String date;
        @JSONField(name = "Total")
        private String total;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

    }

}
