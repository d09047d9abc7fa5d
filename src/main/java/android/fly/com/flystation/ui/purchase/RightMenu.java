/*
 * Immutable menu entry: all three fields are final and set once in the constructor, so an entry
 * never changes after it is built and has no setters.
 */
package android.fly.com.flystation.ui.purchase;

/**
 * One entry of the purchase page's right-side menu: the id the page switches on, its name and
 * its icon.
 */
public class RightMenu {

    private final int id;
    private final String name;
    private final int icon;

    public RightMenu(int id, String name, int icon) {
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
