/*
 * Holds one record that Gson turns into JSON and back, with @SerializedName annotations mapping
 * each field to a key of the same spelling. Gson reads and writes the fields directly rather than
 * through the getters and setters, so the accessors only serve other code. Most numeric fields are
 * boxed and read as null when their key is missing. gmtModified, baseCheckTime, approveId, groupId
 * and userAccuracy are primitives, though, and read as 0 instead.
 */
package android.fly.com.flystation.data;

import com.google.gson.annotations.SerializedName;

public class DingTalkRecord
{
    /**
     * userCheckTime, planCheckTime, workDate and gmtCreate are boxed Long values, so each may be
     * null, and callers must check before unboxing, for example in arithmetic.
     */
    @SerializedName("userCheckTime")
    private Long userCheckTime;
    @SerializedName("procInstId")
    private String procInstId;
    /**
     * This field is a primitive long although its getter and setter use Long. The getter autoboxes
     * and never returns null, while the setter unboxes, so passing null throws
     * NullPointerException; baseCheckTime follows the same pattern.
     */
    @SerializedName("gmtModified")
    private long gmtModified;
    @SerializedName("baseCheckTime")
    private long baseCheckTime;
    @SerializedName("planCheckTime")
    private Long planCheckTime;
    /**
     * A primitive int behind Integer accessors, so the same unboxing rule applies: passing null to
     * setGroupId throws NullPointerException, and getGroupId returns 0 when the key was absent.
     */
    @SerializedName("groupId")
    private int groupId;
    @SerializedName("corpId")
    private String corpId;
    @SerializedName("planId")
    private Long planId;
    /**
     * id is a boxed Long and may be null; compare two ids with equals, since == on Long compares
     * references outside the small cached range.
     */
    @SerializedName("id")
    private Long id;
    @SerializedName("timeResult")
    private String timeResult;
    /**
     * classId is a boxed Integer with matching accessors, so unlike groupId it can hold and return
     * null.
     */
    @SerializedName("classId")
    private Integer classId;
    @SerializedName("deviceId")
    private String deviceId;
    /**
     * isLegal is a String, not a boolean, so checks on it must compare text.
     */
    @SerializedName("isLegal")
    private String isLegal;
    @SerializedName("checkType")
    private String checkType;
    /**
     * Same primitive-behind-boxed pattern as gmtModified: setApproveId(null) throws
     * NullPointerException.
     */
    @SerializedName("approveId")
    private long approveId;
    @SerializedName("workDate")
    private Long workDate;
    /**
     * userAccuracy is a primitive double with primitive accessors, so an absent key gives 0.0,
     * which cannot be told apart from a real zero.
     */
    @SerializedName("userAccuracy")
    private double userAccuracy;
    @SerializedName("gmtCreate")
    private Long gmtCreate;
    @SerializedName("locationResult")
    private String locationResult;
    @SerializedName("bizId")
    private String bizId;
    @SerializedName("locationMethod")
    private String locationMethod;
    /**
     * The coordinates are boxed Double, so a record without them yields null rather than 0.0,
     * which keeps an unknown position distinct from latitude 0, longitude 0.
     */
    @SerializedName("userLongitude")
    private Double userLongitude;
    @SerializedName("userId")
    private String userId;
    @SerializedName("outsideRemark")
    private String outsideRemark;
    @SerializedName("userAddress")
    private String userAddress;
    @SerializedName("userLatitude")
    private Double userLatitude;
    @SerializedName("sourceType")
    private String sourceType;

    public Long getGmtModified() {
        return gmtModified;
    }

    public void setGmtModified(Long gmtModified) {
        this.gmtModified = gmtModified;
    }

    public Long getBaseCheckTime() {
        return baseCheckTime;
    }

    public void setBaseCheckTime(Long baseCheckTime) {
        this.baseCheckTime = baseCheckTime;
    }

    public Integer getGroupId() {
        return groupId;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    public String getTimeResult() {
        return timeResult;
    }

    public void setTimeResult(String timeResult) {
        this.timeResult = timeResult;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Long getApproveId() {
        return approveId;
    }

    public void setApproveId(Long approveId) {
        this.approveId = approveId;
    }

    public double getUserAccuracy() {
        return userAccuracy;
    }

    public void setUserAccuracy(double userAccuracy) {
        this.userAccuracy = userAccuracy;
    }

    public Integer getClassId() {
        return classId;
    }

    public void setClassId(Integer classId) {
        this.classId = classId;
    }

    public Long getWorkDate() {
        return workDate;
    }

    public void setWorkDate(Long workDate) {
        this.workDate = workDate;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public Long getPlanId() {
        return planId;
    }

    public void setPlanId(Long planId) {
        this.planId = planId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCheckType() {
        return checkType;
    }

    public void setCheckType(String checkType) {
        this.checkType = checkType;
    }

    public Long getPlanCheckTime() {
        return planCheckTime;
    }

    public void setPlanCheckTime(Long planCheckTime) {
        this.planCheckTime = planCheckTime;
    }

    public String getCorpId() {
        return corpId;
    }

    public void setCorpId(String corpId) {
        this.corpId = corpId;
    }

    public String getLocationResult() {
        return locationResult;
    }

    public void setLocationResult(String locationResult) {
        this.locationResult = locationResult;
    }

    public Double getUserLongitude() {
        return userLongitude;
    }

    public void setUserLongitude(Double userLongitude) {
        this.userLongitude = userLongitude;
    }

    public String getIsLegal() {
        return isLegal;
    }

    public void setIsLegal(String isLegal) {
        this.isLegal = isLegal;
    }

    public String getProcInstId() {
        return procInstId;
    }

    public void setProcInstId(String procInstId) {
        this.procInstId = procInstId;
    }

    public Long getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(Long gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOutsideRemark() {
        return outsideRemark;
    }

    public void setOutsideRemark(String outsideRemark) {
        this.outsideRemark = outsideRemark;
    }

    public String getUserAddress() {
        return userAddress;
    }

    public void setUserAddress(String userAddress) {
        this.userAddress = userAddress;
    }

    public Double getUserLatitude() {
        return userLatitude;
    }

    public void setUserLatitude(Double userLatitude) {
        this.userLatitude = userLatitude;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public Long getUserCheckTime() {
        return userCheckTime;
    }

    public void setUserCheckTime(Long userCheckTime) {
        this.userCheckTime = userCheckTime;
    }

    public String getLocationMethod() {
        return locationMethod;
    }

    public void setLocationMethod(String locationMethod) {
        this.locationMethod = locationMethod;
    }
}
