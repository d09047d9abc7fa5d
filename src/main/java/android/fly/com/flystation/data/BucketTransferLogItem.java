/*
 * Holds one log entry that fastjson turns into JSON and back, with each private field bound by
 * @JSONField to a capitalised key such as ID or OrderNum. Identifiers, names, the quantity and
 * every time value are kept as raw strings, while six counters are ints. A missing counter key
 * therefore reads as 0, and a missing string key reads as null. The class has no logic beyond
 * plain getters and setters, and the library creates instances through its implicit no-argument
 * constructor.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class BucketTransferLogItem
{
    /**
     * The key is upper-case ID while the field is id, so the annotation, not the field name, sets
     * the JSON key.
     */
    @JSONField(name = "ID")
    private String id;
    @JSONField(name = "TruckUserOrderID")
    private String truckUserOrderID;
    @JSONField(name = "TruckUserOrderListID")
    private String truckUserOrderListID;
    @JSONField(name = "OrderNum")
    private String orderNum;
    @JSONField(name = "CompanyID")
    private String companyID;
    @JSONField(name = "StockID")
    private String stockID;
    @JSONField(name = "RelationType")
    private String relationType;
    @JSONField(name = "UserID")
    private String userID;
    @JSONField(name = "UserName")
    private String userName;
    @JSONField(name = "MaterialNum")
    private String materialNum;
    @JSONField(name = "MaterialName")
    private String materialName;
    @JSONField(name = "Model")
    private String model;
    /**
     * Quantity is a string, so summing or comparing quantities needs explicit parsing first;
     * comparing the text directly would put "10" before "9".
     */
    @JSONField(name = "Quantity")
    private String quantity;

    @JSONField(name = "Kind")
    private String kind;
    /**
     * BusinessTime, AddTime and DeliveryTime are stored as received text with no date parsing, so
     * their format is whatever the JSON carries.
     */
    @JSONField(name = "BusinessTime")
    private String businessTime;
    @JSONField(name = "Inputer")
    private String inputer;
    @JSONField(name = "AddTime")
    private String addTime;
    @JSONField(name = "State")
    private String state;
    @JSONField(name = "Mark")
    private String mark;
    /**
     * SourceOrderNum and SourceTruckUserOrderID are separate fields beside OrderNum and
     * TruckUserOrderID, and the class never links or checks them against each other.
     */
    @JSONField(name = "SourceOrderNum")
    private String sourceOrderNum;
    @JSONField(name = "SourceTruckUserOrderID")
    private String sourceTruckUserOrderID;
    @JSONField(name = "DeliveryTime")
    private String deliveryTime;

    /**
     * The six counters are primitive ints, so an absent key leaves 0, and a caller cannot tell a
     * real zero from a missing value.
     */
    @JSONField(name = "DateFrontSum")
    private int dateFrontSum;
    @JSONField(name = "OutDateSum")
    private int outDateSum;
    @JSONField(name = "InDateSum")
    private int inDateSum;
    @JSONField(name = "DateFrozenSum")
    private int dateFrozenSum;
    @JSONField(name = "DatePreSum")
    private int datePreSum;
    @JSONField(name = "DateEndSum")
    private int dateEndSum;

    /**
     * Returns the identifier as a string, matching its JSON text, with no conversion to a number.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTruckUserOrderID() {
        return truckUserOrderID;
    }

    public void setTruckUserOrderID(String truckUserOrderID) {
        this.truckUserOrderID = truckUserOrderID;
    }

    public String getTruckUserOrderListID() {
        return truckUserOrderListID;
    }

    public void setTruckUserOrderListID(String truckUserOrderListID) {
        this.truckUserOrderListID = truckUserOrderListID;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getCompanyID() {
        return companyID;
    }

    public void setCompanyID(String companyID) {
        this.companyID = companyID;
    }

    public String getStockID() {
        return stockID;
    }

    public void setStockID(String stockID) {
        this.stockID = stockID;
    }

    public String getRelationType() {
        return relationType;
    }

    public void setRelationType(String relationType) {
        this.relationType = relationType;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMaterialNum() {
        return materialNum;
    }

    public void setMaterialNum(String materialNum) {
        this.materialNum = materialNum;
    }

    public String getMaterialName() {
        return materialName;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    /**
     * Returns the raw quantity text unchanged, or null when the key was absent.
     */
    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getBusinessTime() {
        return businessTime;
    }

    public void setBusinessTime(String businessTime) {
        this.businessTime = businessTime;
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

    /**
     * State is returned as a string, not an enum or number, so comparisons against it must use
     * equals with the exact text.
     */
    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getSourceOrderNum() {
        return sourceOrderNum;
    }

    public void setSourceOrderNum(String sourceOrderNum) {
        this.sourceOrderNum = sourceOrderNum;
    }

    public String getSourceTruckUserOrderID() {
        return sourceTruckUserOrderID;
    }

    public void setSourceTruckUserOrderID(String sourceTruckUserOrderID) {
        this.sourceTruckUserOrderID = sourceTruckUserOrderID;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public int getDateFrontSum() {
        return dateFrontSum;
    }

    /**
     * Accepts any int, including negatives, because no range check is made.
     */
    public void setDateFrontSum(int dateFrontSum) {
        this.dateFrontSum = dateFrontSum;
    }

    public int getOutDateSum() {
        return outDateSum;
    }

    public void setOutDateSum(int outDateSum) {
        this.outDateSum = outDateSum;
    }

    public int getInDateSum() {
        return inDateSum;
    }

    public void setInDateSum(int inDateSum) {
        this.inDateSum = inDateSum;
    }

    public int getDateFrozenSum() {
        return dateFrozenSum;
    }

    public void setDateFrozenSum(int dateFrozenSum) {
        this.dateFrozenSum = dateFrozenSum;
    }

    public int getDatePreSum() {
        return datePreSum;
    }

    public void setDatePreSum(int datePreSum) {
        this.datePreSum = datePreSum;
    }

    public int getDateEndSum() {
        return dateEndSum;
    }

    public void setDateEndSum(int dateEndSum) {
        this.dateEndSum = dateEndSum;
    }
}
