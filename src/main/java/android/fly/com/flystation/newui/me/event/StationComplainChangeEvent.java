package android.fly.com.flystation.newui.me.event;

/**
 * 网点投诉更改事件
 */
public class StationComplainChangeEvent {
}
