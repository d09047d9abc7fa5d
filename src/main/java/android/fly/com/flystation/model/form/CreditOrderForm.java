/*
 * A plain mutable bean that carries one credit-order submission between the screen and the request
 * code. It checks nothing: every field starts at its Java default (null for objects, 0 for the
 * ints) until a setter runs, and each getter returns exactly what was last set.
 */
package android.fly.com.flystation.model.form;

import android.fly.com.flystation.data.Address;
import java.util.List;

public class CreditOrderForm {
    /**
     * The getter hands out the stored Address itself, so changes made through it change this form.
     */
    private Address address;
    private int bucketQuantity;
    private String goodsId;
    /**
     * As an int this defaults to 0 when never set, unlike the String field of the same name in
     * OrderOperationForm.
     */
    private int isMaterialMovement;
    private String memberId;
    private String ownReason;
    /**
     * The setter keeps the caller's list object, so later edits to that list show through the
     * form, and a null stays null.
     */
    private List<String> picHistoricalRecordData;
    private String picMemberSignature;
    private String picOnSite;
    /**
     * Defaults to 0 when never set, and nothing here stops a zero or negative value.
     */
    private int quantity;
    private int submitType;

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public int getBucketQuantity() {
        return bucketQuantity;
    }

    public void setBucketQuantity(int bucketQuantity) {
        this.bucketQuantity = bucketQuantity;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public int getIsMaterialMovement() {
        return isMaterialMovement;
    }

    public void setIsMaterialMovement(int isMaterialMovement) {
        this.isMaterialMovement = isMaterialMovement;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getOwnReason() {
        return ownReason;
    }

    public void setOwnReason(String ownReason) {
        this.ownReason = ownReason;
    }

    public List<String> getPicHistoricalRecordData() {
        return picHistoricalRecordData;
    }

    public void setPicHistoricalRecordData(List<String> picHistoricalRecordData) {
        this.picHistoricalRecordData = picHistoricalRecordData;
    }

    public String getPicMemberSignature() {
        return picMemberSignature;
    }

    public void setPicMemberSignature(String picMemberSignature) {
        this.picMemberSignature = picMemberSignature;
    }

    public String getPicOnSite() {
        return picOnSite;
    }

    public void setPicOnSite(String picOnSite) {
        this.picOnSite = picOnSite;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getSubmitType() {
        return submitType;
    }

    public void setSubmitType(int submitType) {
        this.submitType = submitType;
    }

}
