package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class Address {
    @JSONField(name = "Details")
    private String details;

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

}
