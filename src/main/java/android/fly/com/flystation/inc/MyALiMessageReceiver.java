/*
 * Push-message receiver that turns incoming pushes into sound, speech, vibration and an app-wide
 * broadcast. For the push RECEIVE action it reads msg_id from the JSON body and rebroadcasts it.
 * For a notification it picks a SoundService mode from phrases in the summary, and it re-registers
 * one static phone-state listener that stops the sound and vibration when a call rings or is
 * answered. An opened notification forwards its Controller value as LinkUrl. processCustomMessage
 * builds the single broadcast that these paths share.
 */
package android.fly.com.flystation.inc;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.fly.com.flystation.data.event.Text2SpeechEvent;
import android.fly.com.flystation.mode.User;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.common.util.JSONUtils;
import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MyALiMessageReceiver extends MessageReceiver {
    private LocalBroadcastManager localBroadcastManager;
    private IntentFilter intentFilter;
    public static final String REC_TAG = "android.fly.com.flystation.receiver";
    /**
     * Static so that one call-state listener is shared by all receiver instances; each
     * notification unregisters the old listener before registering a new one.
     */
    private static PhoneStateListener callStateListener;

    /**
     * Scans up to 100 running tasks and returns true when one task has both its top and base
     * activity in this app's package.
     */
    public boolean isAppRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo info : list) {
            if (info.topActivity.getPackageName().equals(context.getPackageName()) && info.baseActivity.getPackageName().equals(context.getPackageName())) {

                return true;
            }
        }
        return false;

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        String action = intent.getAction();
        // An intent with no action is ignored.
        if (StringUtil.isEmpty(action)) {
            return;
        }

        try {
            if (TextUtils.equals("com.alibaba.sdk.android.push.RECEIVE", action)) {

                String message = intent.getStringExtra("body");

                if (!StringUtil.isEmpty(message)) {
                    try {

                        // The body must be JSON with a msg_id key. Malformed JSON is silently
                        // dropped, while a missing key throws when toString is called and is
                        // logged by the outer catch.
                        String msgID = JSONUtils.toMap(new JSONObject(message)).get("msg_id").toString();

                        processCustomMessage(context, "收到消息", msgID, "");
                    } catch (JSONException e) {

                    }
                }
            }


        } catch (Throwable th) {
            Log.e("t2", "handle action error:", th);
        }

    }

    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (callStateListener != null) {
            // LISTEN_NONE detaches the previous listener so repeated notifications do not stack
            // call-state listeners.
            tm.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        }
        //设置一个监听器
        callStateListener = new PhoneStateListener() {
            //重写onCallStateChanged 当状态改变时 会触发
            //第一个参数 为当前的状态  CALL_STATE_IDLE[空闲]  CALL_STATE_RINGING[响铃] CALL_STATE_OFFHOOK[接听]
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);
                // 通过 state 参数判断
                Intent intent = new Intent(context, SoundService.class);
                switch (state) {
                    case TelephonyManager.CALL_STATE_RINGING:
                        intent.putExtra("Playing", false);
                        // stopService matches the service by its component, so the Playing extra
                        // does not affect which service is stopped.
                        context.stopService(intent);
                        MyFunction.shaker.cancel();

                        break;
                    // Nothing is done when the call ends, so sound and vibration stay stopped.
                    case TelephonyManager.CALL_STATE_IDLE:


                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK://接听
                        intent.putExtra("Playing", false);
                        context.stopService(intent);
                        MyFunction.shaker.cancel();
                        break;
                }
            }
        };
        tm.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);


        try {
            // Branches are tested in order and only the first matching phrase acts. A summary with
            // the new-order phrase plays sound, speaks the text and may vibrate; a null summary
            // throws into the catch below.
            if (summary.contains("新的订单")) {
                Intent intent = new Intent(context, SoundService.class);
                intent.putExtra("Playing", true);
                context.startService(intent);
                // The main screen speaks the notice and reloads the order list.
                EventBus.getDefault().post(new Text2SpeechEvent(summary, true));
                User user = new User(context);
                if (user.isLogin()) {
                    ContentValues rs = user.detail();
                    // Vibration happens only for a logged-in user whose ShakeRemind is 1, and only
                    // when the vibrator reference exists.
                    if (rs.getAsInteger("ShakeRemind") == 1) {
                        if (MyFunction.shaker != null) {
                            final MyHandler handler = new MyHandler();
                            handler.postDelayed(new Runnable() {
                                public void run() {

                                    // The pattern alternates off and on times in milliseconds,
                                    // starting with off, and -1 means no repeat. Its 20 entries
                                    // give 10 cycles of 1 s pause plus 3 s vibration, about 40 s,
                                    // after the 1.5 s delay.
                                    MyFunction.shaker.vibrate(new long[]{1000, 3000, 1000, 3000, 1000, 3000, 1000, 3000, 1000, 3000, 1000, 3000, 1000, 3000, 1000, 3000, 1000, 3000, 1000, 3000}, -1);
                                }
                            }, 1500);
                        }
                    }
                }


            } else if (summary.contains("剩余5分钟")) {
                // Each remaining-time phrase starts SoundService with exactly one boolean flag
                // naming that interval.
                Intent intent = new Intent(context, SoundService.class);
                intent.putExtra("FiveMinutes", true);
                context.startService(intent);
            } else if (summary.contains("剩余10分钟")) {
                Intent intent = new Intent(context, SoundService.class);
                intent.putExtra("TenMinutes", true);
                context.startService(intent);
            } else if (summary.contains("剩余20分钟")) {
                Intent intent = new Intent(context, SoundService.class);
                intent.putExtra("TwentyMinutes", true);
                context.startService(intent);
            }
        } catch (Exception e) {
            try {
                System.out.println(e);
            } catch (Exception e1) {
            }
        }
        // Broadcast for every notification, whichever branch ran or failed, without MessageId or
        // LinkUrl.
        processCustomMessage(context, "收到消息", "", "");
    }


    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {
        Log.d("t2", "onMessage, messageId: " + cPushMessage.getMessageId() + ", title: " + cPushMessage.getTitle() + ", content:" + cPushMessage.getContent());
    }

    @Override
    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        try {
            // extraMap must be a JSON string holding Controller. Otherwise the JSONException is
            // printed and no broadcast is sent.
            JSONObject json = new JSONObject(extraMap);                 //将extraMap字符串转换为json对象
            String controller = json.getString("Controller");        //取Controller的值
            Log.i("t2", "11111111");
            processCustomMessage(context, "收到消息", "", controller);
        } catch (JSONException e) {
            e.printStackTrace();                                    //打印异常
        }
    }

    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        Log.i("t2", "onNotificationClickedWithNoAction, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap);
    }

    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String content, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        Log.i("t2", "onNotificationReceivedInApp, title: " + title + ", summary: " + content + ", extraMap:" + extraMap + ", openType:" + openType + ", openActivity:" + openActivity + ", openUrl:" + openUrl);
    }

    @Override
    protected void onNotificationRemoved(Context context, String messageId) {
        Log.i("t2", "onNotificationRemoved" + messageId);
    }

    /**
     * Callers pass the empty literal to leave MessageId or LinkUrl out of the intent; Kind and
     * Type are always set.
     */
    private void processCustomMessage(Context context, String title, String MessageId, String Controller) {
        Intent intent = new Intent("android.fly.com.flystation.MESSAGE_RECEIVED_ACTION");

        intent.putExtra("Kind", title);
        intent.putExtra("Type", "ALiPush");
        if (MessageId != "") {
            intent.putExtra("MessageId", MessageId);
        }
        if (Controller != "") {
            intent.putExtra("LinkUrl", Controller);
        }

        // Sent through Context.sendBroadcast, so any receiver registered for this action can get
        // it.
        context.sendBroadcast(intent);
    }

}
