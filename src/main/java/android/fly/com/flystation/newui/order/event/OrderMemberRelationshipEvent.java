/*
 * Wraps one OrderMemberRelationship that is set in the constructor and read back through the
 * getter. Because the field is final, the wrapped reference cannot be swapped afterwards.
 */
package android.fly.com.flystation.newui.order.event;

import android.fly.com.flystation.data.OrderMemberRelationship;

/**
 * 订单会员关系事件
 */
public class OrderMemberRelationshipEvent {

    private final OrderMemberRelationship orderMemberRelationship;

    public OrderMemberRelationshipEvent(OrderMemberRelationship orderMemberRelationship) {
        this.orderMemberRelationship = orderMemberRelationship;
    }

    public OrderMemberRelationship getOrderMemberRelationship() {
        return orderMemberRelationship;
    }
}
