package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class BucketImpawnRefundItem {
    @JSONField(name = "ID")
    private String id;
    @JSONField(name = "InUserMobile")
    private String inUserMobile;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInUserMobile() {
        return inUserMobile;
    }

    public void setInUserMobile(String inUserMobile) {
        this.inUserMobile = inUserMobile;
    }

}
