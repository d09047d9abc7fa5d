/*
 * Holds one named menu group and the list of entries under it. The group's two fields map to the
 * JSON keys "Name" and "Child". The two-argument constructor builds a group directly in code. The
 * empty constructor lets a parser create the object first and fill it through the setters.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;
import java.util.List;

public class RightChooseMenu {
    @JSONField(name = "Child")
    private List<Child> child;
    @JSONField(name = "Name")
    private String name;

    public RightChooseMenu() {
    }

    public RightChooseMenu(String name, List<Child> child) {
        this.name = name;
        this.child = child;
    }

    public List<Child> getChild() {
        return child;
    }

    /**
     * The caller's list is stored itself, not copied, so later changes to that list show through
     * getChild.
     */
    public void setChild(List<Child> child) {
        this.child = child;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static class Child {
        private int id;
        private String name;
        private int icon;

        public Child(int id, String name, int icon) {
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
}
