/*
 * Holds one complaint row from JSON: its time, kind, content and inputer, the reply with its
 * author and time, the respondent and a CS name, all strings mapped by @JSONField. The reply
 * fields can be null when the JSON carries no reply.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class ComplainListItem {
    @JSONField(name = "AddTime")
    private String addTime;
    @JSONField(name = "Content")
    private String content;
    @JSONField(name = "Inputer")
    private String inputer;
    @JSONField(name = "Kind")
    private String kind;
    /**
     * Reply, ReplyPeople and ReplyTime come as separate keys, so any one of them can be null while
     * the others are set.
     */
    @JSONField(name = "Reply")
    private String reply;
    @JSONField(name = "ReplyPeople")
    private String replyPeople;
    @JSONField(name = "ReplyTime")
    private String replyTime;
    @JSONField(name = "Respondent")
    private String respondent;
    /**
     * The key "CSName" maps to the field cSName, and its accessors are spelled getcSName and
     * setcSName; callers must use that exact spelling.
     */
    @JSONField(name = "CSName")
    private String cSName;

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

    public String getInputer() {
        return inputer;
    }

    public void setInputer(String inputer) {
        this.inputer = inputer;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getReplyPeople() {
        return replyPeople;
    }

    public void setReplyPeople(String replyPeople) {
        this.replyPeople = replyPeople;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(String replyTime) {
        this.replyTime = replyTime;
    }

    public String getRespondent() {
        return respondent;
    }

    public void setRespondent(String respondent) {
        this.respondent = respondent;
    }

    public String getcSName() {
        return cSName;
    }

    public void setcSName(String cSName) {
        this.cSName = cSName;
    }

}
