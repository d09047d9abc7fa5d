/*
 * Holds one row with an add time, address, the Inputer, a member's name and mobile, a picture URL,
 * a quantity, a reason and an int Type, mapped from JSON by fastjson. It shares Inputer, PicUrl,
 * Quantity and Reason with InventoryCoverHistoryGift, but names the person with Member keys and
 * has no GoodsName, so the two cannot be read with one class.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class MemberOrderBucketItem {
    @JSONField(name = "AddTime")
    private String addTime;
    @JSONField(name = "Address")
    private String address;
    @JSONField(name = "Inputer")
    private String inputer;
    @JSONField(name = "MemberMobile")
    private String memberMobile;
    @JSONField(name = "MemberName")
    private String memberName;
    /**
     * PicUrl is null when the key is absent, so code that loads the image must check it.
     */
    @JSONField(name = "PicUrl")
    private String picUrl;
    @JSONField(name = "Quantity")
    private String quantity;
    @JSONField(name = "Reason")
    private String reason;
    /**
     * Type is an int code with no meaning given here, and a missing key reads as 0; Quantity above
     * is text and must be parsed before any arithmetic.
     */
    @JSONField(name = "Type")
    private int type;

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getInputer() {
        return inputer;
    }

    public void setInputer(String inputer) {
        this.inputer = inputer;
    }

    public String getMemberMobile() {
        return memberMobile;
    }

    public void setMemberMobile(String memberMobile) {
        this.memberMobile = memberMobile;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
