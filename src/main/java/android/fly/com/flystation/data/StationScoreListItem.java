/*
 * Holds one station score record as fastjson parses or writes it, with each field bound to a
 * capitalized JSON key through its @JSONField name. Every value, counts and scores included, is
 * kept as a String, so nothing here computes, validates or converts. Callers that sort, sum or
 * compare must parse the text themselves and expect null for any key the JSON lacked. The getter
 * and setter pairs only read and assign fields of the instance.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class StationScoreListItem {
    /**
     * Record key kept as text. StationID next is also text here, unlike the int StationID of most
     * stock classes in this package, so matching the two needs a conversion.
     */
    @JSONField(name = "ID")
    private String id;
    @JSONField(name = "StationID")
    private String stationID;
    @JSONField(name = "FinishedOrderCount")
    private String finishedOrderCount;
    @JSONField(name = "ReturnedOrderCount")
    private String returnedOrderCount;
    /**
     * The return rate arrives as its own string and is not derived from the finished and returned
     * counts above, and nothing here keeps the three consistent.
     */
    @JSONField(name = "ReturnRate")
    private String returnRate;
    /**
     * Five star-level counts, one field per level from CountStar1 to CountStar5, plus
     * CountInvalid. A total across levels must be summed by the caller after parsing each string.
     */
    @JSONField(name = "CountStar1")
    private String countStar1;
    @JSONField(name = "CountStar2")
    private String countStar2;
    @JSONField(name = "CountStar3")
    private String countStar3;
    @JSONField(name = "CountStar4")
    private String countStar4;
    @JSONField(name = "CountStar5")
    private String countStar5;
    @JSONField(name = "CountInvalid")
    private String countInvalid;
    @JSONField(name = "OrderEvaluationCount")
    private String orderEvaluationCount;
    /**
     * Evaluation score, penalty and FinalScore are stored as received, and no formula in this
     * class ties FinalScore to the other fields.
     */
    @JSONField(name = "OrderEvaluationScore")
    private String orderEvaluationScore;
    @JSONField(name = "ReturnRatePunish")
    private String returnRatePunish;
    /**
     * StartDate and EndDate bound the period as plain strings, so any date ordering or range check
     * belongs to the caller and depends on the text format the JSON carries.
     */
    @JSONField(name = "StartDate")
    private String startDate;
    @JSONField(name = "EndDate")
    private String endDate;
    @JSONField(name = "FinalScore")
    private String finalScore;
    /**
     * AddTime and AddDate are separate keys, each kept as raw text.
     */
    @JSONField(name = "AddTime")
    private String addTime;
    @JSONField(name = "AddDate")
    private String addDate;

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getStationID() {
        return stationID;
    }
    public void setStationID(String stationID) {
        this.stationID = stationID;
    }
    public String getFinishedOrderCount() {
        return finishedOrderCount;
    }
    public void setFinishedOrderCount(String finishedOrderCount) {
        this.finishedOrderCount = finishedOrderCount;
    }
    public String getReturnedOrderCount() {
        return returnedOrderCount;
    }
    public void setReturnedOrderCount(String returnedOrderCount) {
        this.returnedOrderCount = returnedOrderCount;
    }
    public String getReturnRate() {
        return returnRate;
    }
    public void setReturnRate(String returnRate) {
        this.returnRate = returnRate;
    }
    public String getCountStar1() {
        return countStar1;
    }
    public void setCountStar1(String countStar1) {
        this.countStar1 = countStar1;
    }
    public String getCountStar2() {
        return countStar2;
    }
    public void setCountStar2(String countStar2) {
        this.countStar2 = countStar2;
    }
    public String getCountStar3() {
        return countStar3;
    }
    public void setCountStar3(String countStar3) {
        this.countStar3 = countStar3;
    }
    public String getCountStar4() {
        return countStar4;
    }
    public void setCountStar4(String countStar4) {
        this.countStar4 = countStar4;
    }
    public String getCountStar5() {
        return countStar5;
    }
    public void setCountStar5(String countStar5) {
        this.countStar5 = countStar5;
    }
    public String getCountInvalid() {
        return countInvalid;
    }
    public void setCountInvalid(String countInvalid) {
        this.countInvalid = countInvalid;
    }
    public String getOrderEvaluationCount() {
        return orderEvaluationCount;
    }
    public void setOrderEvaluationCount(String orderEvaluationCount) {
        this.orderEvaluationCount = orderEvaluationCount;
    }
    public String getOrderEvaluationScore() {
        return orderEvaluationScore;
    }
    public void setOrderEvaluationScore(String orderEvaluationScore) {
        this.orderEvaluationScore = orderEvaluationScore;
    }
    public String getReturnRatePunish() {
        return returnRatePunish;
    }

    public void setReturnRatePunish(String returnRatePunish) {
        this.returnRatePunish = returnRatePunish;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getFinalScore() {
        return finalScore;
    }

    public void setFinalScore(String finalScore) {
        this.finalScore = finalScore;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getAddDate() {
        return addDate;
    }

    public void setAddDate(String addDate) {
        this.addDate = addDate;
    }
}
