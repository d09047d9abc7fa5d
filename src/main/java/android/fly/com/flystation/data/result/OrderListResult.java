/*
 * Paged order list reply that, besides the orders under ResultArr, carries the user row, a list of
 * per-user order statistics and two separately keyed worker lists. Each part is bound from its own
 * JSON key, so any of them can be null while the others are filled.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.Order;
import android.fly.com.flystation.data.RowUser;
import android.fly.com.flystation.data.StationWorker;
import android.fly.com.flystation.data.UserOrderStatisticItem;
import android.fly.com.flystation.data.base.BasePageResult;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class OrderListResult extends BasePageResult {
    @JSONField(name = "RowUser")
    private RowUser user;
    @JSONField(name = "OrderStatisticList")
    private List<UserOrderStatisticItem> orderStatistic;
    /**
     * StationWorkerArr and StationWorkerArrNew arrive as two distinct keys with the same element
     * type; this class never merges or compares them, and each getter returns only its own list.
     */
    @JSONField(name = "StationWorkerArr")
    private List<StationWorker> stationWorkers;
    @JSONField(name = "StationWorkerArrNew")
    private List<StationWorker> stationWorkersNew;
    /**
     * Null if ResultArr is absent, regardless of the other keys.
     */
    @JSONField(name = "ResultArr")
    private List<Order> data;

    public RowUser getUser() {
        return user;
    }

    public void setUser(RowUser user) {
        this.user = user;
    }

    public List<StationWorker> getStationWorkers() {
        return stationWorkers;
    }

    public void setStationWorkers(List<StationWorker> stationWorkers) {
        this.stationWorkers = stationWorkers;
    }

    public List<StationWorker> getStationWorkersNew() {
        return stationWorkersNew;
    }

    public void setStationWorkersNew(List<StationWorker> stationWorkersNew) {
        this.stationWorkersNew = stationWorkersNew;
    }

    public List<Order> getData() {
        return data;
    }

    public void setData(List<Order> data) {
        this.data = data;
    }

    public List<UserOrderStatisticItem> getOrderStatistic() {
        return orderStatistic;
    }

    public void setOrderStatistic(List<UserOrderStatisticItem> orderStatistic) {
        this.orderStatistic = orderStatistic;
    }
}
