/*
 * One entry of a message list, mapped by fastjson from capitalized JSON keys, with no logic beyond
 * plain getters and setters.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class MessageListItem {
    @JSONField(name = "AddTime")
    private String addTime;
    /**
     * HasReply arrives as an int rather than a boolean, so the class keeps whatever number the
     * input holds, and an absent key reads as 0.
     */
    @JSONField(name = "HasReply")
    private int hasReply;
    @JSONField(name = "ID")
    private int id;
    @JSONField(name = "Title")
    private String title;
    /**
     * TitleColor and TitleType are plain Strings, and this class does no colour parsing or type
     * check on them.
     */
    @JSONField(name = "TitleColor")
    private String titleColor;
    @JSONField(name = "TitleType")
    private String titleType;

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public int getHasReply() {
        return hasReply;
    }

    public void setHasReply(int hasReply) {
        this.hasReply = hasReply;
    }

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

}
