package android.fly.com.flystation.newui.me.event;

/**
 * 网点信息更改事件
 */
public class StationGridChangeEvent {
}
