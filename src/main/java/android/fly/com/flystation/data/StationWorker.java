/*
 * Holds a station worker, either read by fastjson or built directly from an ID, name and mobile;
 * the counts and role name are filled only by parsing or by setters.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class StationWorker {
    @JSONField(name = "GoodsCount")
    private String goodsCount;
    @JSONField(name = "ID")
    private int id;
    @JSONField(name = "Mobile")
    private String mobile;
    @JSONField(name = "Name")
    private String name;
    @JSONField(name = "OrderCount")
    private String orderCount;
    @JSONField(name = "RoleName")
    private String roleName;

    /**
     * Declaring the three-argument constructor removes Java's implicit no-argument one, so this
     * empty constructor keeps one available for code that creates the object before setting
     * fields.
     */
    public StationWorker() {
    }

    /**
     * Leaves GoodsCount, OrderCount and RoleName null.
     */
    public StationWorker(int id, String name, String mobile) {
        this.id = id;
        this.name = name;
        this.mobile = mobile;
    }

    public String getGoodsCount() {
        return goodsCount;
    }

    public void setGoodsCount(String goodsCount) {
        this.goodsCount = goodsCount;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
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

    public String getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(String orderCount) {
        this.orderCount = orderCount;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

}
