/*
 * Holds a company's name, read from the JSON key "Name".
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class CompanyItem {
    @JSONField(name = "Name")
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
