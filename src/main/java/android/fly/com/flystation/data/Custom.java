/*
 * Holds one customer record with an ID, name and mobile, all Strings, which fastjson fills from
 * the JSON keys ID, Name and Mobile named in the annotations; the accessors do no checks.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class Custom {
    @JSONField(name = "ID")
    private String id;
    @JSONField(name = "Name")
    private String name;
    @JSONField(name = "Mobile")
    private String mobile;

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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

}
