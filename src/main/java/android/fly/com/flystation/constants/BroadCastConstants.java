/*
 * Intent action strings for app-internal broadcasts about login, station recharge, collection-code
 * amount, received messages and lamp inspection.
 */
package android.fly.com.flystation.constants;

public class BroadCastConstants {
    //用户登录 广播
    public static final String BROADCAST_ACTION_USER_LOGIN = "android.fly.com.flystation.UserLogin";

    //站点充值
    public static final String BROADCAST_ACTION_STATION_RECHARGE = "android.fly.com.flystation.StationRecharge";


    // 收款码设置金额
    public static final String BROADCAST_ACTION_STATION_COLLECTION_CODE_SET_AMOUNT = "android.fly.com.flystation.StationCollectionCodeSetAmount";

    // 接收消息
    public static final String MESSAGE_RECEIVED_ACTION = "android.fly.com.flystation.MESSAGE_RECEIVED_ACTION";
    /**
     * Unlike the others this action has no package prefix; senders and receivers must use this
     * exact text.
     */
    public static final String NEW_LAMP_INSPECTION_BROADCAST_RECEIVER = "NewLampInspectionBroadcastReceiver";
}
