/*
 * Plain data holder for one user score row, read and written by fastjson, which ties each field to
 * the JSON key named in its JSONField annotation rather than to the Java field name. Every value
 * is kept as a String, including counts, rates, scores and dates. Callers must parse them
 * themselves, and they get null for any key missing from the JSON. The getters and setters only
 * read and write the fields, with no checks or conversion.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class UserScoreListItem {

    /**
     * Takes its value from the key ID as text. A numeric id such as 42 arrives as "42".
     */
    @JSONField(name = "ID")
    private String id;

    @JSONField(name = "StationID")
    private String stationID;

    @JSONField(name = "StationWorkerID")
    private String stationWorkerID;

    @JSONField(name = "UserID")
    private String userID;

    /**
     * The order counts are strings. A value such as "12" must go through Integer.parseInt before
     * any arithmetic, and parseInt throws on null or non-numeric text.
     */
    @JSONField(name = "FinishedOrderCount")
    private String finishedOrderCount;

    @JSONField(name = "ReturnedOrderCount")
    private String returnedOrderCount;

    /**
     * The three return rates are stored exactly as sent. This class fixes no format, range or unit
     * for them.
     */
    @JSONField(name = "ReturnRate")
    private String returnRate;

    @JSONField(name = "StationReturnRate")
    private String stationReturnRate;

    @JSONField(name = "AdjustReturnRate")
    private String adjustReturnRate;

    /**
     * The star counts come as five separate keys, CountStar1 through CountStar5, with one field
     * each rather than an array. Any total must add the five values after parsing them.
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

    /**
     * Kept separate from the five star counts and filled only from its own key.
     */
    @JSONField(name = "CountInvalid")
    private String countInvalid;

    @JSONField(name = "OrderEvaluationCount")
    private String orderEvaluationCount;

    /**
     * The score fields are text, like the counts. Double.parseDouble turns "4.5" into 4.5, but it
     * throws on null.
     */
    @JSONField(name = "OrderEvaluationScore")
    private String orderEvaluationScore;

    @JSONField(name = "StationLvlOrderEvaluationScore")
    private String stationLvlOrderEvaluationScore;

    @JSONField(name = "AdjustOrderEvaluationScore")
    private String adjustOrderEvaluationScore;

    /**
     * Stored as sent. Nothing in this class derives it from the return-rate fields.
     */
    @JSONField(name = "AdjustReturnRatePunish")
    private String adjustReturnRatePunish;

    @JSONField(name = "AdjustFinalScore")
    private String adjustFinalScore;

    /**
     * The percentages are also text, and this class fixes no format for them.
     */
    @JSONField(name = "TimelinessPercentage")
    private String timelinessPercentage;

    @JSONField(name = "DefeatPercentage")
    private String defeatPercentage;

    /**
     * The dates are raw strings. Nothing here parses them or checks that StartDate comes before
     * EndDate.
     */
    @JSONField(name = "StartDate")
    private String startDate;

    @JSONField(name = "EndDate")
    private String endDate;

    @JSONField(name = "AddDate")
    private String addDate;

    /**
     * Free text, which stays null when the key is absent.
     */
    @JSONField(name = "Comments")
    private String comments;

    @JSONField(name = "AddTime")
    private String addTime;

    /**
     * Each accessor below returns or replaces its field as it is, with no validation. A setter
     * accepts null.
     */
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

    public String getStationWorkerID() {
        return stationWorkerID;
    }

    public void setStationWorkerID(String stationWorkerID) {
        this.stationWorkerID = stationWorkerID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    /**
     * Returns the raw text, so compare counts only after parsing them: compared as strings, "10"
     * sorts before "9".
     */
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

    /**
     * Returns null when the row had no ReturnRate key.
     */
    public String getReturnRate() {
        return returnRate;
    }

    public void setReturnRate(String returnRate) {
        this.returnRate = returnRate;
    }

    public String getStationReturnRate() {
        return stationReturnRate;
    }

    public void setStationReturnRate(String stationReturnRate) {
        this.stationReturnRate = stationReturnRate;
    }

    public String getAdjustReturnRate() {
        return adjustReturnRate;
    }

    public void setAdjustReturnRate(String adjustReturnRate) {
        this.adjustReturnRate = adjustReturnRate;
    }

    /**
     * Callers summing stars must parse each of the five getters' results and handle null for each
     * one.
     */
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

    /**
     * Not converted to a number here. Parsing it is the caller's job.
     */
    public String getOrderEvaluationScore() {
        return orderEvaluationScore;
    }

    public void setOrderEvaluationScore(String orderEvaluationScore) {
        this.orderEvaluationScore = orderEvaluationScore;
    }

    public String getStationLvlOrderEvaluationScore() {
        return stationLvlOrderEvaluationScore;
    }

    public void setStationLvlOrderEvaluationScore(String stationLvlOrderEvaluationScore) {
        this.stationLvlOrderEvaluationScore = stationLvlOrderEvaluationScore;
    }

    public String getAdjustOrderEvaluationScore() {
        return adjustOrderEvaluationScore;
    }

    public void setAdjustOrderEvaluationScore(String adjustOrderEvaluationScore) {
        this.adjustOrderEvaluationScore = adjustOrderEvaluationScore;
    }

    public String getAdjustReturnRatePunish() {
        return adjustReturnRatePunish;
    }

    public void setAdjustReturnRatePunish(String adjustReturnRatePunish) {
        this.adjustReturnRatePunish = adjustReturnRatePunish;
    }

    /**
     * Returned as sent. It is not computed from the other score fields.
     */
    public String getAdjustFinalScore() {
        return adjustFinalScore;
    }

    public void setAdjustFinalScore(String adjustFinalScore) {
        this.adjustFinalScore = adjustFinalScore;
    }

    public String getTimelinessPercentage() {
        return timelinessPercentage;
    }

    public void setTimelinessPercentage(String timelinessPercentage) {
        this.timelinessPercentage = timelinessPercentage;
    }

    public String getDefeatPercentage() {
        return defeatPercentage;
    }

    public void setDefeatPercentage(String defeatPercentage) {
        this.defeatPercentage = defeatPercentage;
    }

    /**
     * Returned unparsed. Comparing such strings orders dates correctly only if the sender uses one
     * fixed-width format.
     */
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

    public String getAddDate() {
        return addDate;
    }

    public void setAddDate(String addDate) {
        this.addDate = addDate;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    /**
     * AddTime comes from its own key, separate from AddDate, and the two fields are filled
     * independently.
     */
    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }
}
