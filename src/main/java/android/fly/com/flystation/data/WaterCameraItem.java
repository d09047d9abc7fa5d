/*
 * Holds a title and name pair that can be built in code or mapped by fastjson from the Title and
 * Name keys.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One line of the watermark on a camera photo: "title: name", or the name alone when there is no title.
 */
public class WaterCameraItem {
    @JSONField(name = "Name")
    private String name;
    @JSONField(name = "Title")
    private String title;

    /**
     * Leaves title null.
     */
    public WaterCameraItem(String name) {
        this.name = name;
    }

    /**
     * Title comes first here, so swapping the two Strings at a call site compiles without
     * complaint but swaps the line's parts.
     */
    public WaterCameraItem(String title, String name) {
        this.title = title;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
