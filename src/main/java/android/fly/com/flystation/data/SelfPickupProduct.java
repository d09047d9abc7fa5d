/*
 * A product entry with a text id, a name and a float price, read from the keys "ID", "Name" and
 * "Price". The price stays 0.0 when its key is absent, and no rounding is applied here.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class SelfPickupProduct {
    @JSONField(name = "ID")
    private String id;
    @JSONField(name = "Name")
    private String name;
    @JSONField(name = "Price")
    private float price;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

}
