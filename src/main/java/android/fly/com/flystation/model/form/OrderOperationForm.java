/*
 * A plain mutable bean for one order operation's values; it does no parsing or checking. Almost
 * every field is text, even coordinates and flags, so callers choose the formatting and must
 * convert numbers themselves; only isBucketManage is an int and starts at 0, while the rest start
 * null.
 */
package android.fly.com.flystation.model.form;

public class OrderOperationForm {
    private String data;
    /**
     * The only int field, so unlike the others it can never be null and reads 0 when unset.
     */
    private int isBucketManage;
    /**
     * Text here, while CreditOrderForm keeps a field of the same name as an int, so copying
     * between the two forms needs a conversion.
     */
    private String isMaterialMovement;
    private String isRangeAddressMap;
    private String kind;
    /**
     * Latitude and longitude are kept as text, exactly as the caller formatted them; nothing here
     * parses or range-checks them.
     */
    private String latitude;
    private String longitude;
    private String memberOrderID;
    /**
     * Stored and returned as text, with nothing here checking that it holds a number.
     */
    private String minutevalue;
    private String operation;
    private String otherBucketValue;
    private String rainValue;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getIsBucketManage() {
        return isBucketManage;
    }

    public void setIsBucketManage(int isBucketManage) {
        this.isBucketManage = isBucketManage;
    }

    public String getIsMaterialMovement() {
        return isMaterialMovement;
    }

    public void setIsMaterialMovement(String isMaterialMovement) {
        this.isMaterialMovement = isMaterialMovement;
    }

    public String getIsRangeAddressMap() {
        return isRangeAddressMap;
    }

    public void setIsRangeAddressMap(String isRangeAddressMap) {
        this.isRangeAddressMap = isRangeAddressMap;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getMemberOrderID() {
        return memberOrderID;
    }

    public void setMemberOrderID(String memberOrderID) {
        this.memberOrderID = memberOrderID;
    }

    public String getMinutevalue() {
        return minutevalue;
    }

    public void setMinutevalue(String minutevalue) {
        this.minutevalue = minutevalue;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getOtherBucketValue() {
        return otherBucketValue;
    }

    public void setOtherBucketValue(String otherBucketValue) {
        this.otherBucketValue = otherBucketValue;
    }

    public String getRainValue() {
        return rainValue;
    }

    public void setRainValue(String rainValue) {
        this.rainValue = rainValue;
    }

}
