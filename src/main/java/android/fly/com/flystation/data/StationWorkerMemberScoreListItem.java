/*
 * Holds one score record from fastjson: the score, its content, when it was added and dealt with,
 * who dealt with it, and its validity as both a code and a display name.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class StationWorkerMemberScoreListItem {
    @JSONField(name = "AddTime")
    private String addTime;
    @JSONField(name = "Content")
    private String content;
    @JSONField(name = "DealTime")
    private String dealTime;
    /**
     * The JSON key spells ID in capitals while the Java field ends in Id; only the annotation
     * decides which key is read.
     */
    @JSONField(name = "DealUserID")
    private String dealUserId;
    @JSONField(name = "ID")
    private String id;
    /**
     * IsValid is the numeric code and IsValidName the text the server pairs with it; nothing here
     * keeps the two in step if one is set alone.
     */
    @JSONField(name = "IsValid")
    private int isValid;
    @JSONField(name = "IsValidName")
    private String isValidName;
    @JSONField(name = "Score")
    private int score;

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDealTime() {
        return dealTime;
    }

    public void setDealTime(String dealTime) {
        this.dealTime = dealTime;
    }

    public String getDealUserId() {
        return dealUserId;
    }

    public void setDealUserId(String dealUserId) {
        this.dealUserId = dealUserId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIsValid() {
        return isValid;
    }

    public void setIsValid(int isValid) {
        this.isValid = isValid;
    }

    public String getIsValidName() {
        return isValidName;
    }

    public void setIsValidName(String isValidName) {
        this.isValidName = isValidName;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

}
