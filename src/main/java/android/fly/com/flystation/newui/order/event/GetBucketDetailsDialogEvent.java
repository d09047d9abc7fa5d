/*
 * Mutable holder, filled through setters, for an order number, a quantity, one Order.Good, a
 * station worker name, a member mobile and two flags. Fields that are never set keep the Java
 * defaults: null for the references, 0 for quantity and false for both flags.
 */
package android.fly.com.flystation.newui.order.event;

import android.fly.com.flystation.data.Order;

/**
 * 获取桶详情对话框事件
 */
public class GetBucketDetailsDialogEvent {

    private String orderNum;
    private int quantity;
    private Order.Good goods;
    private String stationWorkerName, memberMobile;

    private boolean showRangeGroup,isStockControl;

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public Order.Good getGoods() {
        return goods;
    }

    public void setGoods(Order.Good goods) {
        this.goods = goods;
    }

    public String getStationWorkerName() {
        return stationWorkerName;
    }

    public void setStationWorkerName(String stationWorkerName) {
        this.stationWorkerName = stationWorkerName;
    }

    public String getMemberMobile() {
        return memberMobile;
    }

    public void setMemberMobile(String memberMobile) {
        this.memberMobile = memberMobile;
    }

    public boolean isShowRangeGroup() {
        return showRangeGroup;
    }

    public void setShowRangeGroup(boolean showRangeGroup) {
        this.showRangeGroup = showRangeGroup;
    }

    public boolean isStockControl() {
        return isStockControl;
    }

    /**
     * The parameter is named stockControl and the field isStockControl, so the plain assignment
     * needs no this prefix. isStockControl() returns that same field.
     */
    public void setStockControl(boolean stockControl) {
        isStockControl = stockControl;
    }
}
