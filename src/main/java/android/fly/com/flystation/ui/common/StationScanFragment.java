/*
 * Handles QR codes for a water station: on creation it opens the zxing CaptureActivity, and
 * scanned text comes back through a local broadcast with the action
 * "NewLampInspectionBroadcastReceiver" and an extra named "Code". doCode sorts the text by the URL
 * it contains. Customer address codes query the address through StationModel and show a dialog
 * that can bind the address to the station. Coupon-collect codes open the referee detail fragment,
 * and promotion codes open the promotion QR detail fragment. The fields Code, SIGN and ISQRCode
 * stop each kind from being handled twice, and onResume closes the fragment on every resume after
 * the first.
 */
package android.fly.com.flystation.ui.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.MyFragment;
import android.fly.com.flystation.model.StationModel;
import android.fly.com.flystation.ui.me.CouponChannelRefereeDetailFragment;
import android.fly.com.flystation.ui.station.StationPromotionQRCodeDetailFragment;
import android.fly.com.flystation.widgets.myui.MyDialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.VibrateUtils;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

@Deprecated
public class StationScanFragment extends MyFragment {

    // 請求碼
    private final int REQUEST_CODE_SCAN = 1111;
    private final String ScanCodeApiUrl = "api/station/StationScan.php";

    //broadCast
    private LocalBroadcastManager localBroadcastManager;
    private LocalReceiver localReceiver;
    private IntentFilter intentFilter;

    /**
     * Address code taken from the last scanned address QR. While it is non-empty, further address
     * scans are ignored. It is the value sent both for the address lookup and for the binding
     * request.
     */
    private String Code = "";
    /**
     * SIGN of the handled coupon-collect code; when non-empty, later coupon scans are ignored.
     */
    private String SIGN = "";
    /**
     * Set once a promotion QR has been opened, so the same kind of code does not open a second
     * detail page.
     */
    private Boolean ISQRCode = false;

    /**
     * Lets onResume tell the first resume after creation apart from later ones.
     */
    private boolean firstResume = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_station_scan, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When the fragment starts for the first time, all three guards are cleared so every kind
        // of code can be handled again.
        if (this.isFirstStart == true) {
            Code = "";
            SIGN = "";
            ISQRCode = false;
        }

        setNavigationTitle("水站扫码");
        // Scanning begins as soon as the fragment is set up, with no tap needed.
        ScanAction();
        ImageView pageLeftBtn = (ImageView) findViewById(R.id.PageLeftBtn); //修改左侧按钮
        pageLeftBtn.setVisibility(View.VISIBLE);
        pageLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBack();
            }
        });
        //registerBroadcast
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        intentFilter = new IntentFilter();
        intentFilter.addAction("NewLampInspectionBroadcastReceiver");
        localReceiver = new LocalReceiver();
        // The receiver is registered here and removed in onDestroyView; scan results reach doCode
        // only while it is registered.
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);
    }

    public void ScanAction() {
        Intent intent = new Intent(getActivity(), CaptureActivity.class);
        // The scanner is set up to beep and vibrate on a hit and not to use full-screen scanning.
        ZxingConfig config = new ZxingConfig();
        config.setPlayBeep(true);
        config.setShake(true);
        config.setFullScreenScan(false);
        config.setTargetQRCodeFormat(0);
        config.setIsContinueScan(0);
        config.setTargetQRCodeNum(1);
        intent.putExtra("zxingConfig", config);
        // Started from the host activity, so the scan result goes to the activity's
        // onActivityResult and not this fragment's; the code arrives here through the broadcast
        // instead.
        getActivity().startActivityForResult(intent, REQUEST_CODE_SCAN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    //返回上一页
    public void checkBack() {
        closeFragment();
    }

    private class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the scanned text from the "Code" extra; null or empty text is ignored by
            // doCode.
            String UrlStr = intent.getStringExtra("Code");
            doCode(UrlStr);
        }
    }

    /**
     * Checks are done with contains and in a fixed order, and the first match wins. Text that
     * matches none of them shows an "invalid code" failure message. Any exception, such as
     * Integer.parseInt failing on a missing RefereeID, is printed and dropped, so nothing further
     * happens for that scan.
     */
    public void doCode(String UrlStr) {
        try {
            if (StringUtils.isEmpty(UrlStr) == false) {
                if (UrlStr.contains("https://mp.brand.example/wechat2/member_address_code.php")) { //客戶地址二維碼
                    if (Code.equals("")) {
                        Uri mUri = Uri.parse(UrlStr);
                        Code = mUri.getQueryParameter("Code");
                        vibrate();
                        submit();
                    }
                } else if (UrlStr.contains("https://mp.brand.example/wechat2/coupon_collect/index.php")) { //優惠券收集二維碼
                    if (SIGN.equals("")) {
                        Uri mUri = Uri.parse(UrlStr);
                        // The local SIGN hides the field of the same name; the next line copies it
                        // into the field so later coupon scans are blocked.
                        String SIGN = mUri.getQueryParameter("SIGN");
                        String _RefereeID = mUri.getQueryParameter("RefereeID");
                        this.SIGN = SIGN;
                        startFragment(CouponChannelRefereeDetailFragment.newInstance(SIGN, Integer.parseInt(_RefereeID)));
                        vibrate();
                    }
                } else if (UrlStr.contains("http://weixin.qq.com/q/")) { //推广获客QRCode
                    if (ISQRCode == false) {
                        // The guard is set before the detail page opens, so a repeat broadcast
                        // that arrives meanwhile is ignored.
                        ISQRCode = true;
                        Bundle bundle = new Bundle();
                        bundle.putString("QRUrl", UrlStr);
                        startFragment(new StationPromotionQRCodeDetailFragment(), bundle);
                        vibrate();
                    }
                } else {
                    dropHUD.showFailText("当前二维码无效！");
                }
            }
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    //確認绑定店家弹窗
    public void memberAddressDialog(int StationID, final JSONObject StationCodeObject) {
        MyDialog.Builder builder = new MyDialog.Builder(getContext());
        View contentView = View.inflate(getContext(), R.layout.staion_scan_alert_view, null);
        TextView AddressCode = (TextView) contentView.findViewById(R.id.AddressCode);
        TextView MemberAddressID = (TextView) contentView.findViewById(R.id.MemberAddressID);
        TextView MemberAddress = (TextView) contentView.findViewById(R.id.MemberAddress);
        TextView StationName = (TextView) contentView.findViewById(R.id.StationName);
        TextView StationBondTime = (TextView) contentView.findViewById(R.id.StationBondTime);
        try {
            AddressCode.setText(StationCodeObject.getString("Code"));
            MemberAddressID.setText(StationCodeObject.getString("MemberAddressID"));
            MemberAddress.setText(StationCodeObject.getString("Address"));
            StationName.setText(StationCodeObject.getString("StationName").equals("") ? "无绑定记录" : StationCodeObject.getString("StationName"));
            StationBondTime.setText(StationCodeObject.getString("StationBondTime"));
        } catch (Exception e) {
            System.out.println("memberAddressDialog Exception:" + e);
        }
        builder.setContentView(contentView);
        if (StationID == 0) {
            builder.setTitle("客户地址绑定");
        } else {
            builder.setTitle("客户地址已绑定");
        }
        builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        if (StationID == 0) {
            builder.setPositiveButton("绑定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Binds the address with action "StationBinding" for the same Code.
                    // submitDataCall handles the reply and, on success, reopens this dialog with
                    // the returned data.
                    loadingView.startAnimation();
                    StationModel.getInstance().getStationScan(Code, "StationBinding",
                            returnText -> {
                                if (loadingView.isStarting)
                                    loadingView.stopAnimation();
                                submitDataCall(returnText);
                            });
                }
            });
        }
        builder.create().show();
    }

    /**
     * Result 1 reopens the address dialog with the new ResultArr, -1 goes to the login check, and
     * any other value shows the server Message. A reply with no Result key does nothing, an empty
     * reply shows a network failure, and parse errors are printed and dropped.
     */
    private void submitDataCall(final String returnText) {
        try {
            if (StringUtils.isEmpty(returnText) == false) {
                JSONObject jsonObject = new JSONObject(returnText);
                if (jsonObject.has("Result")) {
                    if (jsonObject.getInt("Result") == 1) {
                        JSONObject ResultArr = jsonObject.getJSONObject("ResultArr");
                        memberAddressDialog(ResultArr.getInt("StationID"), ResultArr);
                    } else if (jsonObject.getInt("Result") == -1) {
                        noLoginCheck();
                    } else {
                        dropHUD.showFailText(jsonObject.getString("Message"));
                    }
                }
            } else
                dropHUD.showNetworkFail();
        } catch (Exception e) {
            System.out.println("submitDataCall Exception:" + e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fragment closes on every resume after the first, including the return from the scanner.
        if (firstResume) {
            firstResume = false;
            return;
        }
        closeFragment();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both fields are set only in onActivityCreated, so they can still be null if the view is
        // destroyed before that runs.
        if (localBroadcastManager != null && localReceiver != null) {
            localBroadcastManager.unregisterReceiver(localReceiver);
        }
    }

    private void vibrate() {
        VibrateUtils.vibrate(200);
    }

    public String date(String dateFormat, long timestamp) {
        String date = new java.text.SimpleDateFormat(dateFormat).format(new java.util.Date(timestamp));//時間戳轉換日期
        return date;
    }

    /**
     * Sends nothing without a network connection, or while the loading animation is running, which
     * is how an unfinished request blocks a second one.
     */
    public void submit() {
        // validate
        if (!NetworkUtils.isConnected()) {
            dropHUD.showNoNetworkFail();
            return;
        } else if (loadingView.isStarting) {
            return;
        }

        // Asks for the address's details with action "AddressCodeInfo". On success the dialog
        // opens and the server's message is shown as a success hint. The finally block stops the
        // animation whatever the outcome.
        StationModel.getInstance().getStationScan(Code, "AddressCodeInfo",
                returnText -> {
                    try {
                        if (StringUtils.isEmpty(returnText) == false) {
                            JSONObject jsonObject = new JSONObject(returnText);
                            if (jsonObject.has("Result")) {
                                if (jsonObject.getInt("Result") == 1) {
                                    JSONObject ResultArr = jsonObject.getJSONObject("ResultArr");
                                    memberAddressDialog(ResultArr.getInt("StationID"), ResultArr);
                                    dropHUD.showSuccessText(jsonObject.getString("Message"));
                                } else if (jsonObject.getInt("Result") == -1) {
                                    noLoginCheck();
                                } else {
                                    dropHUD.showFailText(jsonObject.getString("Message"));
                                }
                            }
                        } else
                            dropHUD.showNetworkFail();
                    } catch (Exception e) {
                        System.out.println("submitDataCall Exception A:" + e);
                    } finally {
                        if (loadingView.isStarting)
                            loadingView.stopAnimation();
                    }
                });
        // The animation starts after the request is sent; the callback's finally block stops it
        // only if it is running.
        loadingView.startAnimation();
    }
}
