/*
 * Holds one article entry from a JSON list. Fastjson fills it through the @JSONField names, so a
 * key such as "PicUrl" lands in picUrl. The accessors are plain and do no checking, so values
 * reach the list as sent.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class Article {
    /**
     * Kept as the text received; no date parsing happens here.
     */
    @JSONField(name = "AddTime")
    private String addTime;
    /**
     * ColumnID is a String while ID is an int, so the two are never compared directly.
     */
    @JSONField(name = "ColumnID")
    private String columnID;
    /**
     * Hits and ID are ints, so a missing key leaves 0 instead of null.
     */
    @JSONField(name = "Hits")
    private int hits;
    @JSONField(name = "ID")
    private int id;
    @JSONField(name = "PicUrl")
    private String picUrl;
    @JSONField(name = "Title")
    private String title;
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

    public String getColumnID() {
        return columnID;
    }

    public void setColumnID(String columnID) {
        this.columnID = columnID;
    }

    public int getHits() {
        return hits;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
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
