/*
 * Holds one material or cylinder entry, either as a JSON record mapped by fastjson or as an object
 * the app builds itself through its constructors. The longer constructor adds the scanned code,
 * time and repeat-scan flag on top of the fields the short one sets. Both constructors leave
 * quantity, isBucket and quantityTemp at 0, to be set later through setters.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class StationMaterial {
    @JSONField(name = "GoodsName")
    private String goodsName;
    /**
     * The goods id is kept as a string here, whereas StationMaterialForm holds it as an int.
     */
    @JSONField(name = "GoodsID")
    private String goodsID;
    @JSONField(name = "IsBucketManage")
    private String isBucketManage;
    @JSONField(name = "IsBucket")
    private int isBucket;
    @JSONField(name = "Quantity")
    private int quantity;
    @JSONField(name = "GoodsType")
    private int goodsType;
    @JSONField(name = "BucketSN")
    private String bucketSN;
    @JSONField(name = "AddTime")
    private String addTime;
    //增加一个字段-用来暂时存放并记录录入时当前钢瓶列表的数量；
    private int quantityTemp;
    @JSONField(name = "IsRepeatScan")
    private boolean isRepeatScan;  //是否可以重复录入，扫码以后，使用当前的数值来丢进去


    public StationMaterial() {
    }

    public StationMaterial(String goodsID, String goodsName, String isBucketManage, int goodsType) {
        this.goodsID = goodsID;
        this.goodsName = goodsName;
        this.isBucketManage = isBucketManage;
        this.goodsType = goodsType;//新增了一个字段，用来做区分
    }
    /**
     * The last argument is a Boolean that is unboxed into the boolean field, so passing null
     * throws a NullPointerException.
     */
    public StationMaterial(String goodsID, String goodsName, String isBucketManage, int goodsType, String bucketSN, String addTime, Boolean isRepeatScan) {
        this.goodsID = goodsID;
        this.goodsName = goodsName;
        this.isBucketManage = isBucketManage;
        this.goodsType = goodsType;//新增了一个字段，用来做区分
        this.bucketSN = bucketSN;//钢瓶的二维码
        this.addTime = addTime;
        this.isRepeatScan = isRepeatScan;
    }

    public String getGoodsID() {
        return goodsID;
    }

    public void setGoodsID(String goodsID) {
        this.goodsID = goodsID;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getIsBucketManage() {
        return isBucketManage;
    }


    public void setIsBucketManage(String isBucketManage) {
        this.isBucketManage = isBucketManage;
    }

    /**
     * Returns the int field boxed as an Integer. Two setters exist: the Integer one unboxes its
     * argument and so needs a non-null value, while the int one takes the primitive directly.
     */
    public Integer getIsBucket() {
        return isBucket;
    }

    public void setIsBucket(Integer isBucket) {
        this.isBucket = isBucket;
    }

    public void setIsBucket(int isBucket) {
        this.isBucket = isBucket;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    public int getQuantityTemp() {
        return quantityTemp;
    }

    public void setQuantityTemp(int quantityTemp) {
        this.quantityTemp = quantityTemp;
    }

    public String getBucketSN() {
        return bucketSN;
    }

    public void setBucketSN(String bucketSN) {
        this.bucketSN = bucketSN;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    /**
     * The accessor names follow the boolean style isRepeatScan and setRepeatScan, while the field
     * annotation keeps the stored key as IsRepeatScan.
     */
    public boolean isRepeatScan() {
        return isRepeatScan;
    }

    public void setRepeatScan(boolean repeatScan) {
        isRepeatScan = repeatScan;
    }
}
