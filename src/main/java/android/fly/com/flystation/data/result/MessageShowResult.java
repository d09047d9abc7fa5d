/*
 * Holds one message and its optional reply as two nested objects read from the keys
 * RowStationMessage and RowStationMessageReply, plus the HasReply flag. The nested DTOs mirror the
 * server's row layout field by field with capitalized keys, and both are plain value holders with
 * no logic. A caller reads getRowStationMessage() for the message itself and can use HasReply or a
 * null check before touching the reply object.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.base.BaseResult;

import com.alibaba.fastjson.annotation.JSONField;

public class MessageShowResult extends BaseResult {

    /**
     * Null if the reply omits RowStationMessage; nothing here enforces its presence.
     */
    @JSONField(name = "RowStationMessage")
    private RowStationMessageDTO rowStationMessage;
    /**
     * Bound independently of HasReply, so the object and the flag can disagree if the server sends
     * one without the other; a missing key leaves it null.
     */
    @JSONField(name = "RowStationMessageReply")
    private RowStationMessageReplyDTO rowStationMessageReply;
    /**
     * An int flag rather than a boolean, so any number the server sends is kept as is; an absent
     * key means 0.
     */
    @JSONField(name = "HasReply")
    private int hasReply;

    public RowStationMessageDTO getRowStationMessage() {
        return rowStationMessage;
    }

    public void setRowStationMessage(RowStationMessageDTO rowStationMessage) {
        this.rowStationMessage = rowStationMessage;
    }

    public RowStationMessageReplyDTO getRowStationMessageReply() {
        return rowStationMessageReply;
    }

    public void setRowStationMessageReply(RowStationMessageReplyDTO rowStationMessageReply) {
        this.rowStationMessageReply = rowStationMessageReply;
    }

    public int getHasReply() {
        return hasReply;
    }

    public void setHasReply(int hasReply) {
        this.hasReply = hasReply;
    }

    /**
     * Message row fields; every String stays null and every int stays 0 when its key is missing.
     */
    public static class RowStationMessageDTO {

        @JSONField(name = "ID")
        private int id;
        @JSONField(name = "Title")
        private String title;
        @JSONField(name = "TitleColor")
        private String titleColor;
        @JSONField(name = "TitleType")
        private String titleType;
        @JSONField(name = "Content")
        private String content;
        /**
         * SIDS is kept as one raw string, and this class does no splitting of it.
         */
        @JSONField(name = "SIDS")
        private String sids;
        /**
         * AskTitle, AskType and AskList are held exactly as received; this class does not check
         * that they are consistent with each other.
         */
        @JSONField(name = "AskTitle")
        private String askTitle;
        @JSONField(name = "AskType")
        private String askType;
        @JSONField(name = "AskList")
        private String askList;
        @JSONField(name = "CompanyID")
        private int companyID;
        @JSONField(name = "UserID")
        private int userID;
        @JSONField(name = "Inputer")
        private String inputer;
        /**
         * Kept as the server's string and not converted to a date type here.
         */
        @JSONField(name = "AddTime")
        private String addTime;

        /**
         * Plain getters and setters that fastjson calls by property name; they add no checks.
         */
        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitleColor() {
            return titleColor;
        }

        public void setTitleColor(String titleColor) {
            this.titleColor = titleColor;
        }

        public String getTitleType() {
            return titleType;
        }

        public void setTitleType(String titleType) {
            this.titleType = titleType;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getSids() {
            return sids;
        }

        public void setSids(String sids) {
            this.sids = sids;
        }

        public String getAskTitle() {
            return askTitle;
        }

        public void setAskTitle(String askTitle) {
            this.askTitle = askTitle;
        }

        public String getAskType() {
            return askType;
        }

        public void setAskType(String askType) {
            this.askType = askType;
        }

        public String getAskList() {
            return askList;
        }

        public void setAskList(String askList) {
            this.askList = askList;
        }

        public int getCompanyID() {
            return companyID;
        }

        public void setCompanyID(int companyID) {
            this.companyID = companyID;
        }

        public int getUserID() {
            return userID;
        }

        public void setUserID(int userID) {
            this.userID = userID;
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

    /**
     * Reply row fields, filled only when the reply contains RowStationMessageReply; otherwise the
     * whole object is null rather than an instance with empty fields.
     */
    public static class RowStationMessageReplyDTO {

        @JSONField(name = "ID")
        private int id;
        /**
         * The binding does not check that this value equals the id of rowStationMessage.
         */
        @JSONField(name = "StationMessageID")
        private int stationMessageID;
        @JSONField(name = "StationID")
        private int stationID;
        @JSONField(name = "Reply")
        private String reply;
        /**
         * The chosen answer, kept as the raw string sent; nothing here validates it against the
         * message's AskList.
         */
        @JSONField(name = "AskChoose")
        private String askChoose;
        @JSONField(name = "StationUserName")
        private String stationUserName;
        /**
         * Held as a String, so leading zeros or separators in the value survive parsing.
         */
        @JSONField(name = "StationUserMobile")
        private String stationUserMobile;
        @JSONField(name = "Inputer")
        private String inputer;
        /**
         * A string like the message's AddTime, with no date conversion.
         */
        @JSONField(name = "AddTime")
        private String addTime;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getStationMessageID() {
            return stationMessageID;
        }

        public void setStationMessageID(int stationMessageID) {
            this.stationMessageID = stationMessageID;
        }

        public int getStationID() {
            return stationID;
        }

        public void setStationID(int stationID) {
            this.stationID = stationID;
        }

        public String getReply() {
            return reply;
        }

        public void setReply(String reply) {
            this.reply = reply;
        }

        public String getAskChoose() {
            return askChoose;
        }

        public void setAskChoose(String askChoose) {
            this.askChoose = askChoose;
        }

        public String getStationUserName() {
            return stationUserName;
        }

        public void setStationUserName(String stationUserName) {
            this.stationUserName = stationUserName;
        }

        public String getStationUserMobile() {
            return stationUserMobile;
        }

        public void setStationUserMobile(String stationUserMobile) {
            this.stationUserMobile = stationUserMobile;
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
}
