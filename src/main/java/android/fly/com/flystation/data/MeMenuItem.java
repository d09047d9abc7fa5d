/*
 * Describes one row of a multi-type list: it implements MultiItemEntity from
 * BaseRecyclerViewAdapterHelper, whose adapter calls getItemType to pick the row's layout. It also
 * carries an int icon, a name and a RightText string.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MeMenuItem implements MultiItemEntity {
    @JSONField(name = "Icon")
    private int icon;
    @JSONField(name = "ItemType")
    private int itemType;
    @JSONField(name = "Name")
    private String name;
    @JSONField(name = "RightText")
    private String rightText;

    /**
     * The item type is required at construction and there is no no-argument constructor, so the
     * other fields are set afterwards through the setters.
     */
    public MeMenuItem(int itemType) {
        this.itemType = itemType;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRightText() {
        return rightText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

}
