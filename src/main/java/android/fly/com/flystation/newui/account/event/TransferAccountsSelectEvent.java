/*
 * A plain, mutable holder of four strings that identify one account. Every field has a getter and
 * a setter, and none of them is checked for null or format.
 */
package android.fly.com.flystation.newui.account.event;

public class TransferAccountsSelectEvent {
    private String id;
    private String mobile;
    private String name;
    private String userName;

    /**
     * The parameters take name before mobile, unlike the order of the fields, so callers must
     * follow the parameter order.
     */
    public TransferAccountsSelectEvent(String id, String name, String mobile, String userName) {
        this.id = id;
        this.name = name;
        this.mobile = mobile;
        this.userName = userName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

}
