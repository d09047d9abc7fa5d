package android.fly.com.flystation.newui.me.event;

/**
 * 招聘相关事件
 */
public class StationWorkerRecruitChangeEvent {
}
