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
        @JSONField(name = "Icon")
        private String icon;
        @JSONField(name = "ID")
        private String id;
        @JSONField(name = "Name")
        private String name;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

    }

}
