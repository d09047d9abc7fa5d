/*
 * Holds one adjustment record for container goods parsed from JSON. It gives the time added, the
 * goods and container by name, a numeric kind and a quantity. All values are stored exactly as
 * received, with no parsing or checks.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class StationContainerAdjustItem {
    @JSONField(name = "AddTime")
    private String addTime;
    @JSONField(name = "ContainerGoodsName")
    private String containerGoodsName;
    @JSONField(name = "ContainerName")
    private String containerName;
    /**
     * This class gives no meaning to the kind values; a missing key leaves it at 0.
     */
    @JSONField(name = "Kind")
    private int kind;
    /**
     * The quantity is text, not a number, so callers must parse it before summing or comparing. As
     * strings, "10" and "10.0" are not equal even though they parse to the same value.
     */
    @JSONField(name = "Quantity")
    private String quantity;

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getContainerGoodsName() {
        return containerGoodsName;
    }

    public void setContainerGoodsName(String containerGoodsName) {
        this.containerGoodsName = containerGoodsName;
    }

    public String getContainerName() {
        return containerName;
    }

    public void setContainerName(String containerName) {
        this.containerName = containerName;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

}
