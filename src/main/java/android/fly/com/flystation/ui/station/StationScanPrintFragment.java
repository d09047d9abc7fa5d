/*
 * Scans a code and submits it for printing against a truck user order. On creation it reads
 * TruckUserOrderID and Type from the arguments, opens the ZXing capture screen through the host
 * activity, and registers a local broadcast receiver for the "NewLampInspectionBroadcastReceiver"
 * action. The receiver passes the broadcast's "Code" extra to doCode. doCode accepts the first
 * non-empty code, stores it in Code and calls submit, which sends it with the type and order ID
 * through TruckUserModel and closes the screen when Result is 1. The receiver is unregistered in
 * onDestroyView.
 */
package android.fly.com.flystation.ui.station;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.MyFragment;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.TruckUserModel;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.StringUtils;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

/**
 * 扫码打印
 */
public class StationScanPrintFragment extends MyFragment {
    /**
     * Request code for the scanner. Because the activity starts the scan, the result is delivered
     * to the activity's onActivityResult.
     */
    private final int REQUEST_CODE_SCAN = 1111;
    private LocalBroadcastManager localBroadcastManager;
    private LocalReceiver localReceiver;
    private IntentFilter intentFilter;
    /**
     * An empty value means no code has been accepted yet. Once it is set, doCode ignores every
     * later code.
     */
    private String Code = "";
    /**
     * This field and Type stay 0 when the matching argument is absent, and both are sent with
     * every submit.
     */
    private int truckUserOrderID = 0;
    private int Type = 0;
    private boolean firstResume = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_station_scan_print, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Code is cleared only when isFirstStart is set, so otherwise it keeps any code already
        // accepted.
        if (isFirstStart) {
            Code = "";
        }
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("TruckUserOrderID")) {
            truckUserOrderID = bundle.getInt("TruckUserOrderID");
        }
        if (bundle != null && bundle.containsKey("Type")) {
            Type = bundle.getInt("Type");
        }
        setNavigationTitle("扫码打印");
        // The scanner opens before the back button and the broadcast receiver are set up below.
        ScanAction();

        ImageView pageLeftBtn = findViewById(R.id.PageLeftBtn);
        pageLeftBtn.setVisibility(View.VISIBLE);
        pageLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkBack();
            }
        });

        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        intentFilter = new IntentFilter();
        // The receiver matches this action name and reads the scanned text from the "Code" extra.
        intentFilter.addAction("NewLampInspectionBroadcastReceiver");
        localReceiver = new LocalReceiver();
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);
    }

    private class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This local variable shadows the Code field, so the field is set only inside doCode.
            String Code = intent.getStringExtra("Code");
            doCode(Code);
        }
    }

    public void ScanAction() {
        Intent intent = new Intent(getActivity(), com.yzq.zxinglibrary.android.CaptureActivity.class);
        ZxingConfig config = new ZxingConfig();
        config.setPlayBeep(true);
        config.setShake(true);
        config.setFullScreenScan(false);
        config.setTargetQRCodeFormat(0);
        config.setIsContinueScan(0);
        config.setTargetQRCodeNum(1);
        intent.putExtra("zxingConfig", config);
        // Starting from the activity sends the scan result to the activity's onActivityResult
        // rather than to this fragment's.
        getActivity().startActivityForResult(intent, REQUEST_CODE_SCAN);
        return;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    public void checkBack() {
        closeFragment();
    }

    public void doCode(String _code) {
        try {
            // Empty input is dropped. Once Code is set, repeat broadcasts are ignored, so doCode
            // calls submit at most once while Code stays set.
            if (!StringUtils.isEmpty(_code) && StringUtils.isEmpty(Code)) {
                Code = _code;
                submit();
            }
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Every resume after the first closes this fragment, including the return from the scanner. A
     * submit still in progress may then report after the screen is gone.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
            return;
        }
        closeFragment();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (localBroadcastManager != null && localReceiver != null) {
            localBroadcastManager.unregisterReceiver(localReceiver);
        }
    }

    public void submit() {
        // With no network the code stays stored in Code, so later doCode calls are still ignored.
        if (!NetworkUtils.isConnected()) {
            dropHUD.showNoNetworkFail();
            return;
        }
        // A request that is already running blocks a second one.
        if (loadingView.isStarting) return;
        loadingView.startAnimation();
        TruckUserModel.getInstance().getTruckUserScanPrint(Code, Type, truckUserOrderID).subscribe(new ToastObserver<String>() {
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            public void onFinish() {
                // The animation is stopped only if it is still running.
                if (loadingView.isStarting) {
                    loadingView.stopAnimation();
                }
            }

            @Override
            public void onNext(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.has("Result")) {
                        // Result 1 closes the fragment, -1 goes to the login check, and any other
                        // value shows the server message with a prompt to scan again. A reply
                        // without Result does nothing.
                        if (jsonObject.getInt("Result") == 1) {
                            System.out.println("扫码数据：：" + jsonObject);
                            closeFragment();
                        } else if (jsonObject.getInt("Result") == -1) {
                            noLoginCheck();
                        } else {
                            showShort(jsonObject.getString("Message") + "请返回新扫码");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showParseFail();
                }
            }
        });
    }
}
