package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class RightChooseMenu {
    @JSONField(name = "Child")
    private String child;
    @JSONField(name = "Name")
    private String name;

    public String getChild() {
        return child;
    }

    public void setChild(String child) {
        this.child = child;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
