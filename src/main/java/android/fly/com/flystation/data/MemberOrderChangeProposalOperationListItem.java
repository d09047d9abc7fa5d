/*
 * Holds one record that fastjson reads from JSON, pairing an old station and user with a new
 * station and user. It also carries a numeric status, open and close times, who closed it, a mark,
 * who entered it and when. Each @JSONField name is the exact JSON key. The two IsShow ints are
 * only stored and returned here; nothing in this class reads status to set them.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class MemberOrderChangeProposalOperationListItem {
    /**
     * This id is an int, while both station IDs below are Strings. Code that compares a station ID
     * with an int must convert one side first.
     */
    @JSONField(name="ID")
    private int id;
    @JSONField(name="OldStationID")
    private String oldStationID;
    @JSONField(name="OldStationName")
    private String oldStationName;
    @JSONField(name="OldUserName")
    private String oldUserName;
    @JSONField(name="OldUserMobile")
    private String oldUserMobile;
    @JSONField(name="NewStationID")
    private String newStationID;
    @JSONField(name="NewStationName")
    private String newStationName;
    @JSONField(name="NewUserName")
    private String newUserName;
    @JSONField(name="NewUserMobile")
    private String newUserMobile;
    /**
     * Status is a bare int with no constants or checks in this class, and an absent key yields 0.
     */
    @JSONField(name="Status")
    private int status;
    @JSONField(name="Mark")
    private String mark;
    @JSONField(name="OpenTime")
    private String openTime;
    /**
     * closeTime and closeInputer are filled only when the JSON holds those keys. Otherwise they
     * stay null, so callers must handle null before displaying them.
     */
    @JSONField(name="CloseTime")
    private String closeTime;
    @JSONField(name="CloseInputer")
    private String closeInputer;
    @JSONField(name="Inputer")
    private String inputer;
    @JSONField(name="AddTime")
    private String addTime;
    /**
     * The key and field keep the spelling IsShowAcceptBth. Changing the annotation name would stop
     * the value from being mapped unless the JSON changes too.
     */
    @JSONField(name="IsShowAcceptBth")
    private int isShowAcceptBth;
    /**
     * This follows the same int pattern as isShowAcceptBth: a missing key gives 0, and the class
     * attaches no meaning to any value.
     */
    @JSONField(name="IsShowStopBth")
    private int isShowStopBth;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOldStationID() {
        return oldStationID;
    }

    public void setOldStationID(String oldStationID) {
        this.oldStationID = oldStationID;
    }

    public String getOldStationName() {
        return oldStationName;
    }

    public void setOldStationName(String oldStationName) {
        this.oldStationName = oldStationName;
    }

    public String getOldUserName() {
        return oldUserName;
    }

    public void setOldUserName(String oldUserName) {
        this.oldUserName = oldUserName;
    }

    public String getOldUserMobile() {
        return oldUserMobile;
    }

    public void setOldUserMobile(String oldUserMobile) {
        this.oldUserMobile = oldUserMobile;
    }

    public String getNewStationID() {
        return newStationID;
    }

    public void setNewStationID(String newStationID) {
        this.newStationID = newStationID;
    }

    public String getNewStationName() {
        return newStationName;
    }

    public void setNewStationName(String newStationName) {
        this.newStationName = newStationName;
    }

    public String getNewUserName() {
        return newUserName;
    }

    public void setNewUserName(String newUserName) {
        this.newUserName = newUserName;
    }

    public String getNewUserMobile() {
        return newUserMobile;
    }

    public void setNewUserMobile(String newUserMobile) {
        this.newUserMobile = newUserMobile;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(String closeTime) {
        this.closeTime = closeTime;
    }

    public String getCloseInputer() {
        return closeInputer;
    }

    public void setCloseInputer(String closeInputer) {
        this.closeInputer = closeInputer;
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

    public int getIsShowAcceptBth() {
        return isShowAcceptBth;
    }

    public void setIsShowAcceptBth(int isShowAcceptBth) {
        this.isShowAcceptBth = isShowAcceptBth;
    }

    public int getIsShowStopBth() {
        return isShowStopBth;
    }

    public void setIsShowStopBth(int isShowStopBth) {
        this.isShowStopBth = isShowStopBth;
    }
}
