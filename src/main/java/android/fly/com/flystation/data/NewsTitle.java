/*
 * A news title with an id, a name and a column id, bound to the JSON keys ID, Name and ColumnID by
 * @JSONField.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class NewsTitle {
    @JSONField(name = "ID")
    private int id;
    @JSONField(name = "Name")
    private String name;
    @JSONField(name = "ColumnID")
    private int columnID;

    /**
     * This constructor takes all three values, and the class declares no no-argument constructor,
     * so every instance is built with explicit values.
     */
    public NewsTitle(int id, String name, int columnID) {
        this.id = id;
        this.name = name;
        this.columnID = columnID;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getColumnID() {
        return columnID;
    }

    public void setColumnID(int columnID) {
        this.columnID = columnID;
    }

}
