/*
 * Starts a one-shot QR scan and hands back the scanned code through a local broadcast. The scanner
 * is opened with startActivityForResult, but the code comes from a LocalBroadcastManager intent
 * with action "NewLampInspectionBroadcastReceiver" and a "Code" extra. The receiver field is
 * static, so only the newest helper's receiver stays registered. startScan has to run before the
 * broadcast arrives, because the receiver calls the listener it stored.
 */
package android.fly.com.flystation.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import java.lang.ref.WeakReference;

public class StationScanHelper {

    /**
     * Held weakly so the helper does not keep a finished activity alive; get() must still return
     * it when startScan runs.
     */
    private WeakReference<Activity> activityWeakReference;
    private LocalBroadcastManager localBroadcastManager;
    private IntentFilter intentFilter;
    private static LocalReceiver localReceiver;
    /**
     * Request code for the activity's onActivityResult; the code itself arrives here by broadcast,
     * not through that result.
     */
    private final int REQUEST_CODE_SCAN = 1111;
    private String Code = "";


    /**
     * Registers the receiver at construction; it is unregistered when the scan result arrives, or
     * when the next helper is built (its scan was backed out of).
     */
    public StationScanHelper(Activity activity) {

        activityWeakReference = new WeakReference<>(activity);
        localBroadcastManager = LocalBroadcastManager.getInstance(activityWeakReference.get());
        intentFilter = new IntentFilter();
        intentFilter.addAction("NewLampInspectionBroadcastReceiver");
        localBroadcastManager.unregisterReceiver(localReceiver);
        localReceiver = new LocalReceiver();
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);
    }
    private OnCodeScanListener listener;

    public void startScan(OnCodeScanListener onCodeScanListener){
        // The listener is stored before the scanner opens so it is in place when the broadcast
        // comes back.
        listener = onCodeScanListener;
        Intent intent = new Intent(activityWeakReference.get(), CaptureActivity.class);
        ZxingConfig config = new ZxingConfig();
        config.setPlayBeep(true);//是否播放提示音
        config.setShake(true);//是否震动
        config.setFullScreenScan(false);//是否全屏扫描
        config.setTargetQRCodeFormat(0);
        config.setIsContinueScan(0);
        config.setTargetQRCodeNum(1);
        intent.putExtra("zxingConfig", config);
        activityWeakReference.get().startActivityForResult(intent, REQUEST_CODE_SCAN);

    }

    /**
     * Inner, non-static class, so it reaches this helper's broadcast manager and listener.
     */
    private class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String code = intent.getStringExtra("Code");
            // Unregisters itself before the callback, so one scan gives exactly one onSuccess.
            localBroadcastManager.unregisterReceiver(this);
            listener.onSuccess(code);

        }
    }

    public interface OnCodeScanListener {
        void onSuccess(String code);
    }


}
