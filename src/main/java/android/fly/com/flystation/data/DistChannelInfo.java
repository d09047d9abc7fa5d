/*
 * Holds one record of channel and user details, with fastjson's @JSONField annotations binding
 * each field to a JSON key. Most keys are snake_case, such as chanel_id, alongside ID, Inputer and
 * AddTime. Every field is a String, so each reads as null when its key is missing, and the getters
 * and setters pass values through unchanged.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class DistChannelInfo {
    @JSONField(name = "ID")
    private String id;
    /**
     * The annotation values must match the incoming keys exactly; renaming the Java field is
     * harmless, but changing a name value stops that field from being filled.
     */
    @JSONField(name = "chanel_id")
    private String chanelId;
    @JSONField(name = "chanel_sign")
    private String chanelSign;
    @JSONField(name = "chanel_name")
    private String chanelName;
    @JSONField(name = "type")
    private String type;
    @JSONField(name = "user_id")
    private String userId;
    /**
     * user_mobile is text, so formatting such as leading zeros or a plus sign is kept as received.
     */
    @JSONField(name = "user_mobile")
    private String userMobile;
    @JSONField(name = "user_name")
    private String userName;
    @JSONField(name = "user_nickname")
    private String userNickname;
    /**
     * bit_map is kept as text, and any decoding of its contents is left to callers.
     */
    @JSONField(name = "bit_map")
    private String bitMap;
    @JSONField(name = "Inputer")
    private String inputer;
    /**
     * AddTime is text with no date parsing.
     */
    @JSONField(name = "AddTime")
    private String addTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChanelId() {
        return chanelId;
    }

    public void setChanelId(String chanelId) {
        this.chanelId = chanelId;
    }

    public String getChanelSign() {
        return chanelSign;
    }

    public void setChanelSign(String chanelSign) {
        this.chanelSign = chanelSign;
    }

    public String getChanelName() {
        return chanelName;
    }

    public void setChanelName(String chanelName) {
        this.chanelName = chanelName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    public String getBitMap() {
        return bitMap;
    }

    public void setBitMap(String bitMap) {
        this.bitMap = bitMap;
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
