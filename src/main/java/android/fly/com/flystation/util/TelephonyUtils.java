/*
 * Forwards phone call-state changes for an activity to an AppPhoneStateListener's idle, ringing
 * and off-hook callbacks. registerPhoneStateListener picks the listener API by SDK level, each
 * wrapper mapping the three TelephonyManager states to the matching callback. It then ties
 * unregistration to the activity's ON_DESTROY. The activity is held weakly, and must still exist
 * and be a LifecycleOwner when registering.
 */
package android.fly.com.flystation.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;

import androidx.annotation.RequiresApi;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.lang.ref.WeakReference;

import timber.log.Timber;

//电话状态变化在PhoneStateListener处理
@Deprecated
public class TelephonyUtils {
    /**
     * Held weakly so this helper does not keep the activity alive; get() is read again at
     * registration and again in releaseOnDestroy.
     */
    private final WeakReference<Activity> weakReference;

    public TelephonyUtils(Activity activity) {
        weakReference = new WeakReference<>(activity);
    }

    /**
     * Static nested class, so it holds only the app listener and not this helper.
     */
    private static class MyPhoneStateListener extends PhoneStateListener {
        private final AppPhoneStateListener listener;

        public MyPhoneStateListener(AppPhoneStateListener l) {
            this.listener = l;
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            //在此方法中处理来电状态变化
            switch (state) {
                // States other than these three are ignored.
                case TelephonyManager.CALL_STATE_IDLE:
                    listener.onIDLE();
                    Timber.e("CALL_STATE_IDLE");
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    listener.onRinging();
                    Timber.e("CALL_STATE_RINGING");
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    listener.onOffHook();
                    Timber.e("CALL_STATE_OFFHOOK");
                    break;
            }

            // The base method is called after the app callback has run.
            super.onCallStateChanged(state, incomingNumber);
        }
    }

    public interface AppPhoneStateListener {
        void onIDLE();

        void onRinging();

        void onOffHook();
    }

    /**
     * Used only from API 31, where TelephonyCallback exists; state codes are the same
     * TelephonyManager constants as above.
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    private static class MyCallStateListener extends TelephonyCallback implements TelephonyCallback.CallStateListener {
        private final AppPhoneStateListener listener;

        public MyCallStateListener(AppPhoneStateListener l) {
            this.listener = l;
        }

        @Override
        public void onCallStateChanged(int state) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    listener.onIDLE();
                    Timber.e("CALL_STATE_IDLE");
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    listener.onRinging();
                    Timber.e("CALL_STATE_RINGING");
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    listener.onOffHook();
                    Timber.e("CALL_STATE_OFFHOOK");
                    break;
            }
        }
    }

    @SuppressWarnings("deprecation")
    public void registerPhoneStateListener(AppPhoneStateListener appPhoneStateListener) {
        if (weakReference != null) {
            // The activity must still be alive here, since get() is dereferenced without a check.
            TelephonyManager telephonyManager = (TelephonyManager) weakReference.get().getSystemService(Context.TELEPHONY_SERVICE);
            // Up to API 30 the deprecated listen call is used, from API 31
            // registerTelephonyCallback with the activity's main executor, so callbacks run on the
            // main thread.
            // Either is released when the activity is destroyed, so it stops receiving call states
            // and no longer holds the callback's activity.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
                MyPhoneStateListener phoneStateListener = new MyPhoneStateListener(appPhoneStateListener);
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                releaseOnDestroy(() -> telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                /*Ensure that your app holds the READ_PHONE_STATE permission already*/
                MyCallStateListener callStateListener = new MyCallStateListener(appPhoneStateListener);
                telephonyManager.registerTelephonyCallback(weakReference.get().getMainExecutor(), callStateListener);
                releaseOnDestroy(() -> telephonyManager.unregisterTelephonyCallback(callStateListener));
            }
        }
    }

    // The app's activities are AppCompatActivity, so the activity owns a Lifecycle.
    private void releaseOnDestroy(Runnable release) {
        ((LifecycleOwner) weakReference.get()).getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            // Only ON_DESTROY triggers release; other lifecycle events pass through unchanged.
            if (event == Lifecycle.Event.ON_DESTROY) {
                release.run();
            }
        });
    }
}
