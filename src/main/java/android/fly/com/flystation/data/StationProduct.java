/*
 * A product with a numeric category id, a text id, a name, and two int price values, each bound to
 * its JSON key and returned unchanged.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class StationProduct {
    @JSONField(name = "CategoryID")
    private int categoryID;
    /**
     * floatingPrice and price are both ints, so they hold whole numbers only. No relation between
     * the two is enforced here.
     */
    @JSONField(name = "FloatingPrice")
    private int floatingPrice;
    /**
     * The product id is a String, while categoryID is an int.
     */
    @JSONField(name = "ID")
    private String id;
    @JSONField(name = "Name")
    private String name;
    @JSONField(name = "Price")
    private int price;

    public int getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(int categoryID) {
        this.categoryID = categoryID;
    }

    public int getFloatingPrice() {
        return floatingPrice;
    }

    public void setFloatingPrice(int floatingPrice) {
        this.floatingPrice = floatingPrice;
    }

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

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

}
