/*
 * Pairs an Order with a list of station workers, each held as a ContentValues row. The constructor
 * sets both, and the setters can replace either later.
 */
package android.fly.com.flystation.newui.order.event;

import android.content.ContentValues;
import android.fly.com.flystation.data.Order;

import java.util.List;

public class OrderDetailsEvent {

    private Order order;
    /**
     * The list is stored as passed, so later changes to it show through getStationWorkers.
     */
    private List<ContentValues> stationWorkers;

    public OrderDetailsEvent(Order order, List<ContentValues> stationWorkers) {
        this.order = order;
        this.stationWorkers = stationWorkers;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public List<ContentValues> getStationWorkers() {
        return stationWorkers;
    }

    public void setStationWorkers(List<ContentValues> stationWorkers) {
        this.stationWorkers = stationWorkers;
    }
}
