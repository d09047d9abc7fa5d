/*
 * Holds one per-worker row that fastjson reads from JSON, keyed by the name in each @JSONField. It
 * keeps two parallel sets of out, back and left quantities, one with a 1 suffix and one without,
 * and all six are plain ints. Period, working status, lent value and lent limit arrive as strings,
 * so nothing here does arithmetic on them or compares them.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class MemberOrderBucketWorkerStatisticItem {
    /**
     * An absent StationWorkerID key leaves this at 0, which the int type cannot tell apart from a
     * real 0.
     */
    @JSONField(name="StationWorkerID")
    private int stationWorkerID;
    @JSONField(name="StationWorkerName")
    private String stationWorkerName;
    /**
     * The suffixed and unsuffixed triples are separate fields mapped from separate keys. No code
     * here derives quantityLeft1 from quantityOut1 and quantityBack1, or quantityLeft from the
     * other two, so each value is taken as sent.
     */
    @JSONField(name="QuantityBack1")
    private int quantityBack1;
    @JSONField(name="QuantityOut1")
    private int quantityOut1;
    @JSONField(name="QuantityLeft1")
    private int quantityLeft1;
    @JSONField(name="QuantityOut")
    private int quantityOut;
    @JSONField(name="QuantityBack")
    private int quantityBack;
    @JSONField(name="QuantityLeft")
    private int quantityLeft;
    @JSONField(name="Period")
    private String period;
    @JSONField(name="WorkingStatus")
    private String workingStatus;
    /**
     * This is a String, as is bucketLentLimit, so a numeric comparison between the two needs
     * parsing first. Compared as text, "10" comes before "9".
     */
    @JSONField(name="MemberBucketLent")
    private String memberBucketLent;
    @JSONField(name="BucketLentLimit")
    private String bucketLentLimit;

    public int getStationWorkerID() {
        return stationWorkerID;
    }

    public void setStationWorkerID(int stationWorkerID) {
        this.stationWorkerID = stationWorkerID;
    }

    public String getStationWorkerName() {
        return stationWorkerName;
    }

    public void setStationWorkerName(String stationWorkerName) {
        this.stationWorkerName = stationWorkerName;
    }

    public int getQuantityBack1() {
        return quantityBack1;
    }

    public void setQuantityBack1(int quantityBack1) {
        this.quantityBack1 = quantityBack1;
    }

    public int getQuantityOut1() {
        return quantityOut1;
    }

    public void setQuantityOut1(int quantityOut1) {
        this.quantityOut1 = quantityOut1;
    }

    public int getQuantityLeft1() {
        return quantityLeft1;
    }

    public void setQuantityLeft1(int quantityLeft1) {
        this.quantityLeft1 = quantityLeft1;
    }

    public int getQuantityOut() {
        return quantityOut;
    }

    public void setQuantityOut(int quantityOut) {
        this.quantityOut = quantityOut;
    }

    public int getQuantityBack() {
        return quantityBack;
    }

    public void setQuantityBack(int quantityBack) {
        this.quantityBack = quantityBack;
    }

    public int getQuantityLeft() {
        return quantityLeft;
    }

    public void setQuantityLeft(int quantityLeft) {
        this.quantityLeft = quantityLeft;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getWorkingStatus() {
        return workingStatus;
    }

    public void setWorkingStatus(String workingStatus) {
        this.workingStatus = workingStatus;
    }

    public String getMemberBucketLent() {
        return memberBucketLent;
    }

    public void setMemberBucketLent(String memberBucketLent) {
        this.memberBucketLent = memberBucketLent;
    }

    public String getBucketLentLimit() {
        return bucketLentLimit;
    }

    public void setBucketLentLimit(String bucketLentLimit) {
        this.bucketLentLimit = bucketLentLimit;
    }
}
