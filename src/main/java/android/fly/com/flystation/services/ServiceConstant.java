/*
 * Holds the intent action string for broadcasts about received messages.
 */
package android.fly.com.flystation.services;

public class ServiceConstant {

    // 消息接收处理常量
    public static final String MESSAGE_RECEIVED_ACTION = "android.fly.com.flystation.MESSAGE_RECEIVED_ACTION";

}
