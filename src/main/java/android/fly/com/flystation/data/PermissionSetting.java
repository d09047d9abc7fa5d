package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class PermissionSetting {
    @JSONField(name = "Name")
    private String name;
    @JSONField(name = "PermissionDesc")
    private String permissionDesc;
    @JSONField(name = "Enabled")
    private boolean enabled;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPermissionDesc() {
        return permissionDesc;
    }

    public void setPermissionDesc(String permissionDesc) {
        this.permissionDesc = permissionDesc;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
