/*
 * Runs a station scan-to-pay flow. On start it reads either a package order (paytype 1) or a
 * member order (paytype 2) from its arguments, opens the scanner and registers a local broadcast
 * receiver. The scanned value reaches the fragment only through LocalReceiver as the "Code" extra,
 * and then doCode asks the user to confirm. After confirmation the matching
 * StationModel.stationScanPay overload is called, and submitDataCall parses its reply into either
 * a summary dialog or an error message. Every handler reads the same mode and order fields, so
 * paytype decides both what is submitted and what is shown.
 */
package android.fly.com.flystation.ui.proxy;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.MyFragment;
import android.fly.com.flystation.model.StationModel;
import android.fly.com.flystation.widgets.myui.MyDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.StringUtils;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class YunPackageScanFragment extends MyFragment {

    /**
     * Holds only the package ID and name, which stay empty strings in paytype 2.
     */
    public ContentValues yunListBucketValues = null;

    public String YunPackageID = "";
    public String phone1 = "";
    public String quantity1 = "";
    public String YunPackageName = "";
    /**
     * Selects the mode: 1 means package fields (YunPackageID, phone1, quantity1, YunPackageName)
     * are used, and 2 means member-order fields (MemberOrderNum, PayAmount, Quantity, GoodsName)
     * are used.
     */
    public int paytype = 2;
    public String MemberOrderNum = "";
    public String PayAmount = "";
    public String Quantity = "";
    public String GoodsName = "";
    private LocalBroadcastManager localBroadcastManager;
    private IntentFilter intentFilter;
    private LocalReceiver localReceiver;
    private int REQUEST_CODE_SCAN = 1111;
    private String ScanCodeApiUrl = "api/station/StationScan.php";
    private String Code = "";
    private String SIGN = "";
    private Boolean ISQRCode = false;
    private boolean firstResume = true;

    /**
     * Builds a paytype 2 fragment for charging an existing member order; the keys must match those
     * read in onActivityCreated.
     */
    public static YunPackageScanFragment newInstance2(String MemberOrderNum, String PayAmount, String Quantity, String GoodsName) {
        Bundle args = new Bundle();
        args.putString("MemberOrderNum", MemberOrderNum);
        args.putString("PayAmount", PayAmount);
        args.putString("Quantity", Quantity);
        args.putString("GoodsName", GoodsName);
        args.putInt("paytype", 2);
        YunPackageScanFragment fragment = new YunPackageScanFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a paytype 1 fragment for a package sale, stored under the short keys "ID", "phone",
     * "quantity" and "name".
     */
    public static YunPackageScanFragment newInstance(String YunPackageID, String phone1, String quantity1, String YunPackageName) {
        Bundle args = new Bundle();
        args.putString("ID", YunPackageID);
        args.putString("phone", phone1);
        args.putString("quantity", quantity1);
        args.putString("name", YunPackageName);
        args.putInt("paytype", 1);
        YunPackageScanFragment fragment = new YunPackageScanFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_yun_package_scan, container, false);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (isFirstStart) {
            Code = "";
            SIGN = "";
            ISQRCode = false;
        }

        // Bundle.getInt returns 0 when the key is missing, and in that case neither branch runs
        // and every field keeps its empty default. Paytype 1 also requires "ID" to be present.
        Bundle args = getArguments();
        if (args != null) {
            paytype = args.getInt("paytype");
            if (paytype == 1 && args.containsKey("ID")) {
                YunPackageID = args.getString("ID");
                phone1 = args.getString("phone");
                quantity1 = args.getString("quantity");
                YunPackageName = args.getString("name");
            } else if (paytype == 2) {
                MemberOrderNum = args.getString("MemberOrderNum");
                PayAmount = args.getString("PayAmount");
                Quantity = args.getString("Quantity");
                GoodsName = args.getString("GoodsName");
            }
        }

        yunListBucketValues = new ContentValues();
        yunListBucketValues.put("ID", YunPackageID);
        yunListBucketValues.put("name", YunPackageName);
        this.setNavigationTitle("水站扫码");
        // The scanner is launched before the receiver is registered, so the receiver must exist by
        // the time a code is broadcast back.
        this.ScanAction();

        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        intentFilter = new IntentFilter();
        // Codes are accepted only from broadcasts with this action name that carry a "Code" string
        // extra.
        intentFilter.addAction("NewLampInspectionBroadcastReceiver");
        localReceiver = new LocalReceiver();
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);
    }


    /**
     * Starts the scanner for a single code with sound and vibration, and allows picking an image
     * from the album. The request goes through the activity, so this fragment gets no
     * onActivityResult for it.
     */
    public void ScanAction() {
        Intent intent = new Intent(getActivity(), CaptureActivity.class);
        ZxingConfig config = new ZxingConfig();
        config.setPlayBeep(true);//是否播放扫描声音
        config.setShake(true);//是否震动
        config.setFullScreenScan(false);//是否全屏扫描
        config.setTargetQRCodeFormat(0);//目标二维码格式
        config.setIsContinueScan(0);//是否连续扫描
        config.setTargetQRCodeNum(1);//目标二维码数量
        config.setShowAlbum(true); //是否显示从相册选取图片
        intent.putExtra("zxingConfig", config);
        getActivity().startActivityForResult(intent, REQUEST_CODE_SCAN);
    }


    private class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String UrlStr = intent.getStringExtra("Code");
            doCode(UrlStr);
        }
    }

    /**
     * An empty or null code is ignored and the receiver stays registered. A non-empty code
     * unregisters the receiver first, so later broadcasts are dropped even if the user cancels the
     * dialog.
     */
    public void doCode(String UrlStr) {
        try {
            if (!StringUtils.isEmpty(UrlStr)) {
                localBroadcastManager.unregisterReceiver(localReceiver);
                if (paytype == 1) {
                    new MyDialog.Builder(myContext)
                            .setTitle("操作提示")
                            .setMessage("请与客户仔细核对订单信息后再提交,特别是手机号不要填错!")
                            .setNegativeButton("取消", (di, i) -> {
                                di.dismiss();
                            })
                            .setPositiveButton("确认提交", (di, i) -> {
                                // Clears isStarting before starting the animation; submitDataCall
                                // stops the animation only when this flag is set.
                                loadingView.isStarting = false;
                                loadingView.startAnimation();
                                di.dismiss();
                                // Uses the five-argument overload: code, package ID, quantity,
                                // phone and callback.
                                StationModel.getInstance().stationScanPay(UrlStr,
                                        YunPackageID,
                                        quantity1,
                                        phone1,
                                        this::submitDataCall);
                            })
                            .create().show();
                } else if (paytype == 2) {
                    new MyDialog.Builder(myContext)
                            .setTitle("操作提示")
                            .setMessage("即将收取客户资金，务必核实订单信息后再提交。")
                            .setNegativeButton("取消", (di, i) -> {
                                di.dismiss();
                            })
                            .setPositiveButton("确认提交", (di, i) -> {
                                loadingView.isStarting = false;
                                loadingView.startAnimation();

                                di.dismiss();
                                // Uses the four-argument overload: code, amount, order number and
                                // callback. No package fields are sent.
                                StationModel.getInstance().stationScanPay(UrlStr,
                                        PayAmount,
                                        MemberOrderNum,
                                        this::submitDataCall);
                            })
                            .create().show();
                }
            }
        } catch (Exception e) {
            System.out.println(e);
        }

    }


    /**
     * Reuses one alert layout for both modes. Paytype 1 shows the package name and quantity and
     * hides the amount row, while paytype 2 shows the goods, quantity and amount. MemberAddress is
     * the server's success Message.
     */
    public void memberAddressDialog(String MemberAddress) {
        MyDialog.Builder dialogBuilder = new MyDialog.Builder(myContext);

        View contentView = View.inflate(myContext, R.layout.yun_package_station_scan_alert_view, null);

        TextView _AddressCode = (TextView) contentView.findViewById(R.id.AddressCode);
        TextView _MemberAddressID = (TextView) contentView.findViewById(R.id.MemberAddressID);
        TextView _MemberAddress = (TextView) contentView.findViewById(R.id.MemberAddress);
        TextView _StationName = (TextView) contentView.findViewById(R.id.StationName);
        TextView _StationBondTime = (TextView) contentView.findViewById(R.id.StationBondTime);
        LinearLayout AccountScanLinearLayout = contentView.findViewById(R.id.AccountScanLinearLayout);
        TextView AccountScanTV = contentView.findViewById(R.id.AccountScanTV);
        TextView ProductNameTV = contentView.findViewById(R.id.ProductNameTV);

        try {
            if (paytype == 1) {
                ProductNameTV.setText("套餐：");
                AccountScanLinearLayout.setVisibility(View.GONE);
                _AddressCode.setText(YunPackageName);
                _MemberAddressID.setText(quantity1);
                _MemberAddress.setText(MemberAddress);
            } else if (paytype == 2) {
                AccountScanLinearLayout.setVisibility(View.VISIBLE);
                ProductNameTV.setText("商品：");
                _AddressCode.setText(GoodsName);
                _MemberAddressID.setText(Quantity);
                AccountScanTV.setText(PayAmount);

                _MemberAddress.setText(MemberAddress);
            }
        } catch (Exception e) {
            System.out.println("memberAddressDialog Exception:" + e);
        }
        dialogBuilder.setContentView(contentView);
        dialogBuilder.setNegativeButton("关闭", (di, i) -> {
            di.dismiss();
        });
        dialogBuilder.create().show();
    }

    /**
     * Cuts the reply from the first "{" to the last "}" inclusive, so text around the JSON is
     * tolerated. For example, "ok{\"Result\":1,\"Message\":\"A\"}\n" gives indexOfLeft 2 and keeps
     * only the object. A reply with no "{" makes substring throw, and the outer catch only prints
     * the error.
     */
    private void submitDataCall(final String returnText) {
        try {
            if (loadingView.isStarting) loadingView.stopAnimation();
            if (!StringUtils.isEmpty(returnText)) {
                int indexOfLeft = returnText.indexOf("{");
                int indexOfRight = returnText.lastIndexOf("}") + 1;
                String apiString = returnText.substring(indexOfLeft, indexOfRight);
                try {
                    JSONObject jsonObject = new JSONObject(apiString);
                    int Result = jsonObject.getInt("Result");
                    String Message = jsonObject.getString("Message");
                    // Result 1 opens the summary dialog with Message. Any other value shows
                    // Message both as a toast and on dropHUD.
                    if (Result == 1) {
                        memberAddressDialog(Message);

                    } else {
                        Toast.makeText(myContext, Message, Toast.LENGTH_SHORT).show();
                        dropHUD.showFailText(Message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                dropHUD.showNetworkFail();
            }
        } catch (Exception e) {
            System.out.println("submitDataCall Exception:" + e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fragment closes whenever it resumes after the first, for example on returning from the
        // scanner; any dialog is shown on myContext.
        if (firstResume) {
            firstResume = false;
            return;
        }
        closeFragment();
    }

    @Override
    public void onDestroyView() {
        // Both fields are null if the view is destroyed before onActivityCreated has run.
        if (localBroadcastManager != null && localReceiver != null) {
            localBroadcastManager.unregisterReceiver(localReceiver);
        }
        super.onDestroyView();
    }

}
