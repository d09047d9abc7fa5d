/*
 * Holds one record that fastjson maps to and from JSON. Each @JSONField name is the exact,
 * case-sensitive JSON key for its field. The record carries order, station and worker references,
 * two integer bucket counts, and text fields for a mark, an inputer and an add time. Nothing here
 * checks or links the values; the getters and setters only read and write the fields.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class MemberNonCompanyBucketRecordItem {
    /**
     * The payload must match the JSON key, not the Java field name. Renaming the field while
     * keeping the annotation leaves the wire format unchanged.
     */
    @JSONField(name="ID")
    private String id;
    @JSONField(name="OrderNum")
    private String orderNum;
    /**
     * This reference is an int, unlike the String id and orderNum. An absent key therefore leaves
     * it at 0 rather than null, and 0 cannot be told apart from a value actually sent as 0.
     */
    @JSONField(name="MemberOrderID")
    private int memberOrderID;
    @JSONField(name="MemberOrderTotalCount")
    private int memberOrderTotalCount;
    /**
     * The two bucket counts are independent ints. No code here keeps them consistent with
     * memberOrderTotalCount or with each other.
     */
    @JSONField(name="CompanyBucket")
    private int companyBucket;
    @JSONField(name="NonCompanyBucket")
    private int nonCompanyBucket;
    @JSONField(name="StationID")
    private int stationID;
    @JSONField(name="StationWorkerID")
    private int stationWorkerID;
    @JSONField(name="Mark")
    private String mark;
    @JSONField(name="Inputer")
    private String inputer;
    /**
     * The add time stays a raw string, so any parsing into a date is left to callers.
     */
    @JSONField(name="AddTime")
    private String addTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public int getMemberOrderID() {
        return memberOrderID;
    }

    public void setMemberOrderID(int memberOrderID) {
        this.memberOrderID = memberOrderID;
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

    public int getStationID() {
        return stationID;
    }

    public void setStationID(int stationID) {
        this.stationID = stationID;
    }

    public int getStationWorkerID() {
        return stationWorkerID;
    }

    public void setStationWorkerID(int stationWorkerID) {
        this.stationWorkerID = stationWorkerID;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getInputer() {
        return inputer;
    }

    public void setInputer(String inputer) {
        this.inputer = inputer;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }
}
