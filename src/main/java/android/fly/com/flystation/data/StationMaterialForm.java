/*
 * Form row for receiving cylinders, serialized by fastjson under the keys shown, with boxed
 * Integer accessors wrapping int fields.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 收钢瓶填写的表单（表单中有钢瓶编码的）
 */
public class StationMaterialForm {
    @JSONField(name = "Quantity")
    private int quantity;
    /**
     * Starts at 0, so a new form, or parsed JSON without IsBucket, keeps that value.
     */
    @JSONField(name = "IsBucket")
    private int isBucket = 0; //默认不是钢瓶仓
    @JSONField(name = "GoodsID")
    private int goodsID;
    @JSONField(name = "BucketSN")
    private String bucketSN;

    /**
     * The Integer setters unbox their argument, so a null quantity or flag throws a
     * NullPointerException.
     */
    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public Integer getIsBucket() {
        return isBucket;
    }

    public void setIsBucket(Integer isBucket) {
        this.isBucket = isBucket;
    }

    public int getGoodsID() {
        return goodsID;
    }

    public void setGoodsID(int goodsID) {
        this.goodsID = goodsID;
    }


    public String getBucketSN() {
        return bucketSN;
    }

    public void setBucketSN(String bucketSN) {
        this.bucketSN = bucketSN;
    }
}
