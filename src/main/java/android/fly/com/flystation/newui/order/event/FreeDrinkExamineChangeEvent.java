package android.fly.com.flystation.newui.order.event;

/**
 * 免费饮品审核变更事件
 */
public class FreeDrinkExamineChangeEvent {
}
