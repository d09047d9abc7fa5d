/*
 * Immutable menu entry: all three fields are final and set once in the constructor, so an entry
 * never changes after it is built and has no setters.
 */
package android.fly.com.flystation.newui.customer.constants;

/**
 * One entry of the customer tab's menu: its id (one of CustomConstants.CustomMenu), name and icon.
 */
public class CustomMenu {

    private final int id;
    private final String name;
    private final int icon;

    public CustomMenu(int id, String name, int icon) {
        this.id = id;
        this.name = name;
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }
}
