/*
 * Holds one history row with a time, a customer's name and mobile, goods, the Inputer, a picture
 * URL, a quantity and a reason, all Strings mapped from JSON keys by fastjson.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class InventoryCoverHistoryGift {
    @JSONField(name = "AddTime")
    private String addTime;
    @JSONField(name = "CustomerMobile")
    private String customerMobile;
    @JSONField(name = "CustomerName")
    private String customerName;
    @JSONField(name = "GoodsName")
    private String goodsName;
    @JSONField(name = "Inputer")
    private String inputer;
    /**
     * PicUrl is kept exactly as read, so code that loads it must handle a null from an absent key
     * or an empty value.
     */
    @JSONField(name = "PicUrl")
    private String picUrl;
    /**
     * Quantity is a String, so summing rows means parsing each value, and a null or non-numeric
     * value must be handled by the caller.
     */
    @JSONField(name = "Quantity")
    private String quantity;
    @JSONField(name = "Reason")
    private String reason;

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getCustomerMobile() {
        return customerMobile;
    }

    public void setCustomerMobile(String customerMobile) {
        this.customerMobile = customerMobile;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getInputer() {
        return inputer;
    }

    public void setInputer(String inputer) {
        this.inputer = inputer;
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

}
