/*
 * Carries one user's per-station settings as a fastjson-mapped bean in which the identifiers and
 * every setting are ints, while the two names and AddTime are Strings. Getters and setters only
 * read and overwrite fields, so absent keys leave the ints at 0 and the Strings null.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class StationWorkerAttributeSettingDetail {
    /**
     * Unlike the list-item classes in this package, the identifiers here are ints, so an ID of 0
     * is what an absent key produces.
     */
    @JSONField(name = "ID")
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @JSONField(name = "StationID")
    private int stationID;
	
	 public int getStationID() {
		return stationID;
	 }
	
	 public void setStationID(int stationID) {
		this.stationID = stationID;
	 }
    /**
     * The JSON key StationName binds to a field called name, so getName returns whatever arrived
     * under StationName; the annotation, not the Java name, decides what is parsed.
     */
    @JSONField(name = "StationName")
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @JSONField(name = "UserID")
    private int userID;
	
	 public int getUserID() {
		return userID;
	 }
	
	 public void setUserID(int userID) {
		this.userID = userID;
	 }
    @JSONField(name = "UserName")
    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * The Is* settings are stored as ints rather than booleans, so readers test a number, and a
     * missing key reads as 0.
     */
    @JSONField(name = "IsOpenSeaHide")
    private int isOpenSeaHide;
	
	 public int getIsOpenSeaHide() {
		return isOpenSeaHide;
	 }
	
	 public void setIsOpenSeaHide(int isOpenSeaHide) {
		this.isOpenSeaHide = isOpenSeaHide;
	 }
    @JSONField(name = "IsGoldServiceReward")
    private int isGoldServiceReward;
	
	 public int getIsGoldServiceReward() {
		return isGoldServiceReward;
	 }
	
	 public void setIsGoldServiceReward(int isGoldServiceReward) {
		this.isGoldServiceReward = isGoldServiceReward;
	 }
    /**
     * GoldServiceRate is a whole number, so a fractional rate in the JSON could not be kept
     * exactly in this int field.
     */
    @JSONField(name = "GoldServiceRate")
    private int goldServiceRate;
	
	 public int getGoldServiceRate() {
		return goldServiceRate;
	 }
	
	 public void setGoldServiceRate(int goldServiceRate) {
		this.goldServiceRate = goldServiceRate;
	 }
    @JSONField(name = "IsStockControl")
    private int isStockControl;
	
	 public int getIsStockControl() {
		return isStockControl;
	 }
	
	 public void setIsStockControl(int isStockControl) {
		this.isStockControl = isStockControl;
	 }
    @JSONField(name = "IsMemberBucketLent")
    private int isMemberBucketLent;
	
	 public int getIsMemberBucketLent() {
		return isMemberBucketLent;
	 }
	
	 public void setIsMemberBucketLent(int isMemberBucketLent) {
		this.isMemberBucketLent = isMemberBucketLent;
	 }
    @JSONField(name = "BucketLentLimit")
    private int bucketLentLimit;
	
	 public int getBucketLentLimit() {
		return bucketLentLimit;
	 }
	
	 public void setBucketLentLimit(int bucketLentLimit) {
		this.bucketLentLimit = bucketLentLimit;
	 }
    @JSONField(name = "AddTime")
    private String addTime;
	
	 public String getAddTime() {
		return addTime;
	 }
	
	 public void setAddTime(String addTime) {
		this.addTime = addTime;
	 }


}
