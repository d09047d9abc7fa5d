package android.fly.com.flystation.newui.order.event;

/**
 * 订单改变事件
 */
public class OrderChangeEvent {
}
