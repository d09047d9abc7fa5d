/*
 * Holds what a click on an order carries: a ContentValues row and an optional
 * OrderMemberRelationship.
 */
package android.fly.com.flystation.ui.order;

import android.content.ContentValues;
import android.fly.com.flystation.data.OrderMemberRelationship;

public class OrderClickParams {
    private ContentValues item;
    private OrderMemberRelationship relationship;

    public OrderClickParams(ContentValues item) {
        // This constructor leaves the relationship null, so callers of getRelationship must handle
        // null.
        this(item, null);
    }

    public OrderClickParams(ContentValues item, OrderMemberRelationship relationship) {
        this.item = item;
        this.relationship = relationship;
    }

    public ContentValues getItem() {
        return item;
    }

    public void setItem(ContentValues item) {
        this.item = item;
    }

    public OrderMemberRelationship getRelationship() {
        return relationship;
    }

    public void setRelationship(OrderMemberRelationship relationship) {
        this.relationship = relationship;
    }
}
