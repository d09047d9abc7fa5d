/*
 * Mutable holder, filled through setters, for a member order id, a station worker's name and
 * mobile, and a list of Order.Good items. Fields that are never set stay 0 or null, so a reader
 * sees memberOrderID as 0 when it was not set.
 */
package android.fly.com.flystation.newui.order.event;

import android.fly.com.flystation.data.Order;

import java.util.List;

/**
 * 备注事件
 */
public class RemarkEvent {

    private int memberOrderID;
    private String stationWorkerName, stationWorkerMobile;
    private List<Order.Good> goods;

    public int getMemberOrderID() {
        return memberOrderID;
    }

    public void setMemberOrderID(int memberOrderID) {
        this.memberOrderID = memberOrderID;
    }

    public String getStationWorkerName() {
        return stationWorkerName;
    }

    public void setStationWorkerName(String stationWorkerName) {
        this.stationWorkerName = stationWorkerName;
    }

    public String getStationWorkerMobile() {
        return stationWorkerMobile;
    }

    public void setStationWorkerMobile(String stationWorkerMobile) {
        this.stationWorkerMobile = stationWorkerMobile;
    }

    public List<Order.Good> getGoods() {
        return goods;
    }

    /**
     * The list is kept as passed, so later changes to it show through getGoods.
     */
    public void setGoods(List<Order.Good> goods) {
        this.goods = goods;
    }
}
