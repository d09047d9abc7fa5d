/*
 * A product with a category id, an id and a name, mapped by fastjson from CategoryID, ID and Name.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class Product {
    @JSONField(name = "CategoryID")
    private int categoryID;
    /**
     * ID is a String here while CategoryID is an int, so values from the two fields cannot be
     * compared directly.
     */
    @JSONField(name = "ID")
    private String id;
    @JSONField(name = "Name")
    private String name;

    public int getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(int categoryID) {
        this.categoryID = categoryID;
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

}
