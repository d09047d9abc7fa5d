/*
 * Stores a tab's title and two icon values and hands them to the tab layout library through the
 * CustomTabEntity interface.
 */
package android.fly.com.flystation.data;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * One tab of the bottom tab bar: its title and its selected and unselected icons.
 */
public class TabEntity implements CustomTabEntity {
    private String title;
    /**
     * The two icons are plain ints passed through unchanged; this class never checks them.
     */
    private int selectedIcon;
    private int unSelectedIcon;

    public TabEntity(String title, int selectedIcon, int unSelectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unSelectedIcon = unSelectedIcon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSelectedIcon() {
        return selectedIcon;
    }

    public void setSelectedIcon(int selectedIcon) {
        this.selectedIcon = selectedIcon;
    }

    public int getUnSelectedIcon() {
        return unSelectedIcon;
    }

    public void setUnSelectedIcon(int unSelectedIcon) {
        this.unSelectedIcon = unSelectedIcon;
    }

    /**
     * The three overrides read the same fields as the plain getters, so a setter call changes what
     * the layout receives the next time it asks.
     */
    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unSelectedIcon;
    }
}
