/*
 * Holds an ID and a name, both Strings, mapped from the JSON keys ID and Name by fastjson; it has
 * the same shape as Custom without the mobile.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class Manufacturer {
    @JSONField(name = "ID")
    private String id;
    @JSONField(name = "Name")
    private String name;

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
