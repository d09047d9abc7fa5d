package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class WaterCameraItem {
    @JSONField(name = "Name")
    private String name;
    @JSONField(name = "Title")
    private String title;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
