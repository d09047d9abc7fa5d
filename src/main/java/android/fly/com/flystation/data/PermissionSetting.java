/*
 * Plain value holder for one permission entry, with no JSON binding. It is built through one of
 * two constructors and changed only through its setters.
 */
package android.fly.com.flystation.data;

/**
 * One permission row of the permission screens: its title, what it is used for and whether it is granted.
 */
public class PermissionSetting {
    private String name;
    private String permissionDesc;
    /**
     * This field defaults to false, so an entry built with the two-argument constructor counts as
     * disabled until setEnabled(true) is called.
     */
    private boolean enabled;

    public PermissionSetting(String name, String permissionDesc) {
        this.name = name;
        this.permissionDesc = permissionDesc;
    }

    public PermissionSetting(String name, String permissionDesc, boolean enabled) {
        this.name = name;
        this.permissionDesc = permissionDesc;
        this.enabled = enabled;
    }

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
