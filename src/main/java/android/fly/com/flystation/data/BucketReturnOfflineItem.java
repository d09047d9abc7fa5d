/*
 * Holds one offline return record from JSON, with each field named by @JSONField. It carries the
 * order, quantity, amount, people and three picture URLs, plus the status and deposit values as
 * ints. Its accessors get and set without checks, so a screen that displays or branches on these
 * values must handle nulls and zeros itself.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class BucketReturnOfflineItem {
    @JSONField(name = "AddTime")
    private String addTime;
    @JSONField(name = "Amount")
    private String amount;
    /**
     * The three picture fields hold URLs as plain strings; nothing here checks or loads them.
     */
    @JSONField(name = "BucketPicUrl")
    private String bucketPicUrl;
    @JSONField(name = "CheckUserName")
    private String checkUserName;
    @JSONField(name = "CustomerMobile")
    private String customerMobile;
    @JSONField(name = "DepositPicUrl")
    private String depositPicUrl;
    /**
     * Inputer and CheckUserName are separate names from the record, not linked to the logged-in
     * user.
     */
    @JSONField(name = "Inputer")
    private String inputer;
    /**
     * IsDeposit is an int, not a boolean, so any value sent is kept as it is; a missing key gives
     * 0.
     */
    @JSONField(name = "IsDeposit")
    private int isDeposit;
    @JSONField(name = "OrderNum")
    private String orderNum;
    @JSONField(name = "PaymentPicUrl")
    private String paymentPicUrl;
    /**
     * Quantity is a String here, unlike the int quantity in the other item classes, so it must be
     * parsed before any arithmetic.
     */
    @JSONField(name = "Quantity")
    private String quantity;
    /**
     * The red-pack member's name and mobile are two separate fields and can be null on their own.
     */
    @JSONField(name = "RedPackMemberMobile")
    private String redPackMemberMobile;
    @JSONField(name = "RedPackMemberName")
    private String redPackMemberName;
    /**
     * Status defaults to 0 when the key is absent, so a missing status looks the same as 0.
     */
    @JSONField(name = "Status")
    private int status;

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBucketPicUrl() {
        return bucketPicUrl;
    }

    public void setBucketPicUrl(String bucketPicUrl) {
        this.bucketPicUrl = bucketPicUrl;
    }

    public String getCheckUserName() {
        return checkUserName;
    }

    public void setCheckUserName(String checkUserName) {
        this.checkUserName = checkUserName;
    }

    public String getCustomerMobile() {
        return customerMobile;
    }

    public void setCustomerMobile(String customerMobile) {
        this.customerMobile = customerMobile;
    }

    public String getDepositPicUrl() {
        return depositPicUrl;
    }

    public void setDepositPicUrl(String depositPicUrl) {
        this.depositPicUrl = depositPicUrl;
    }

    public String getInputer() {
        return inputer;
    }

    public void setInputer(String inputer) {
        this.inputer = inputer;
    }

    public int getIsDeposit() {
        return isDeposit;
    }

    public void setIsDeposit(int isDeposit) {
        this.isDeposit = isDeposit;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getPaymentPicUrl() {
        return paymentPicUrl;
    }

    public void setPaymentPicUrl(String paymentPicUrl) {
        this.paymentPicUrl = paymentPicUrl;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getRedPackMemberMobile() {
        return redPackMemberMobile;
    }

    public void setRedPackMemberMobile(String redPackMemberMobile) {
        this.redPackMemberMobile = redPackMemberMobile;
    }

    public String getRedPackMemberName() {
        return redPackMemberName;
    }

    public void setRedPackMemberName(String redPackMemberName) {
        this.redPackMemberName = redPackMemberName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
