/*
 * Builds a proxy-payment form where station staff pick one product, set a quantity and a total,
 * optionally enter a customer phone and address, and then collect payment in one of four ways.
 * initViews starts loadCollectionInfoData, which fetches the product list and preselects the first
 * product. mSelectedStationProduct is the shared state that the watchers, the plus and minus
 * buttons and pay() all read. pay() checks quantity, total, price range and phone, then dispatches
 * by type: a WeChat app payment through replacePay and ReplacePayCall, a camera-scan collection
 * through yunPackageScanPay and onYunPackagePay, or StationCollectionCodeFragment for the QR-code
 * and fill modes. Both server-order paths re-check the logged-in user and station only when the
 * confirm button is pressed.
 */
package android.fly.com.flystation.ui.proxy;

import android.fly.com.flystation.MyApplication;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.constants.PermissionHelper;
import android.fly.com.flystation.constants.WeiChatConstants;
import android.fly.com.flystation.data.RowStation;
import android.fly.com.flystation.data.RowUser;
import android.fly.com.flystation.data.StationProduct;
import android.fly.com.flystation.data.result.AddOrderResult;
import android.fly.com.flystation.data.result.CollectionInfoDataResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.dialog.NotificationMsgPopup;
import android.fly.com.flystation.dialog.StationProductSelectDialog;
import android.fly.com.flystation.dialog.YunPackageScanDialog;
import android.fly.com.flystation.model.OrderModel;
import android.fly.com.flystation.ui.station.StationCollectionCodeFragment;
import android.fly.com.flystation.widgets.myview.LoadingView;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.util.CollectionUtils;
import com.peldevo.core.util.MobileUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.permissionx.guolindev.PermissionX;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.List;

import timber.log.Timber;

/**
 * Keeps the quantity and total fields in step through text watchers, and holds all order input as
 * view text that is parsed again on each use.
 */
public class ProxyOrderPayNowFragment extends BaseFragment {
    private LoadingView loadingView;

    /**
     * Codes passed to pay() by the four payment buttons to pick a branch. Codes 3 and 4 both open
     * StationCollectionCodeFragment and differ only in its last argument, 1 or 0.
     */
    private final int PAY_TYPE_REPLACE = 1;
    private final int PAY_TYPE_YUN_PACKAGE_SCAN = 2;
    private final int PAY_TYPE_REPLACE_FILL = 3;
    private final int PAY_TYPE_PAY_QR_CODE = 4;

    private final int mPayType = PAY_TYPE_REPLACE;

    private EditText etProductNum, etPhone, etAddress;
    private AppCompatImageView btnProductSub, btnProductAdd;
    private AppCompatImageView btnProductAmountSub, btnProductAmountAdd;
    private EditText etProductAmount;
    private AppCompatButton btnSelectProducts;
    private Button btnReplacePay;
    private Button btnYunPackageScanPay;
    private Button btnPayQrCode;
    private Button btnReplaceFill;

    /**
     * Products from the last successful loadCollectionInfoData response; null until then, and
     * handed to the selection dialog as is.
     */
    private List<StationProduct> mStationProducts;
    /**
     * The single chosen product, or null for none. Every plus and minus button and pay() stop with
     * a toast while it is null. It is set to the first loaded product, or by the selection dialog.
     */
    private StationProduct mSelectedStationProduct;

    /**
     * Permission-explanation popup, built on first use and kept (isDestroyOnDismiss false) so
     * later scan payments show the same instance again.
     */
    private BasePopupView scanSourceCodePopupView;

    /**
     * Creates the fragment with an empty arguments bundle; it reads no arguments.
     */
    public static ProxyOrderPayNowFragment newInstance() {
        Bundle args = new Bundle();
        ProxyOrderPayNowFragment fragment = new ProxyOrderPayNowFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Looks up views, wires the product picker and the field controls, then starts the product
     * load. Each watcher is attached before its field's first setText("0"), so that starting value
     * passes through the watcher.
     */
    @Override
    protected void initViews(View view) {
        btnSelectProducts = (AppCompatButton) findViewById(R.id.btnSelectProducts);

        btnProductSub = (AppCompatImageView) findViewById(R.id.btnProductSub);
        etProductNum = (EditText) findViewById(R.id.etProductNum);
        btnProductAdd = (AppCompatImageView) findViewById(R.id.btnProductAdd);

        btnProductAmountSub = (AppCompatImageView) findViewById(R.id.btnProductAmountSub);
        etProductAmount = (EditText) findViewById(R.id.etProductAmount);
        btnProductAmountAdd = (AppCompatImageView) findViewById(R.id.btnProductAmountAdd);

        etPhone = (EditText) findViewById(R.id.etPhone);
        etAddress = (EditText) findViewById(R.id.etAddress);

        loadingView = (LoadingView) findViewById(R.id.LoadingView);


        btnSelectProducts.setOnClickListener(v -> {
            showSelectGoodsDialog();
        });

        initGoods();
        initGoodsAmount();

        // Runs asynchronously, so both fields already show 0 when the response arrives and may
        // preselect a product.
        loadCollectionInfoData();
    }

    private void initGoods() {
        etProductNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // num stays 0 when the field is empty or holds a lone minus sign. The setText("0")
                // then re-enters this watcher once with "0", which parses normally.
                int num = 0;
                if (s == null || s.toString().isEmpty() || s.toString().equals("-")) {
                    etProductNum.setText("0");
                } else {
                    num = Integer.parseInt(s.toString());
                }
                // While a product is selected, the quantity drives the total. For example, 3 at a
                // price of 2.5 writes "7" into etProductAmount.
                if (mSelectedStationProduct != null) {
                    float amount = num * mSelectedStationProduct.getPrice();
                    // The total is written as whole-number text, because both the amount buttons
                    // and pay() read this field with Integer.parseInt.
                    etProductAmount.setText(String.valueOf((int) amount));
                }
            }
        });
        // Sets the starting value. Because a product may already be selected, this also writes
        // "0" into the total through the watcher above.
        etProductNum.setText("0");




        // Each button reads the current text, parses it and writes back the new count. The write
        // goes through the quantity watcher, so the total is recomputed; for example 2 becomes 3
        // and, at price 4.0, the total becomes 12.
        btnProductAdd.setOnClickListener(v -> {
            if (mSelectedStationProduct == null) {
                // The toast asks the user to choose a product first; the count is not changed.
                showShort("请先选择产品");
                return;
            }
            int num = Integer.parseInt(getTextString(etProductNum));
            etProductNum.setText(String.valueOf(num + 1));
        });
        btnProductSub.setOnClickListener(v -> {
            if (mSelectedStationProduct == null) {
                showShort("请先选择产品");
                return;
            }
            int num = Integer.parseInt(getTextString(etProductNum));
            // Clamps at zero: a count of 0 or below is rewritten as 0 instead of being
            // decremented.
            if (num <= 0) {
                etProductNum.setText("0");
                return;
            } else {
                etProductNum.setText(String.valueOf(num - 1));
            }
        });
    }

    /**
     * Sets up the editable total and its buttons, and attaches the four payment buttons, which
     * only pass their type code to pay().
     */
    private void initGoodsAmount() {
        etProductAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }


            @Override
            public void afterTextChanged(Editable s) {
                // Replaces an empty field or a lone minus sign with "0". It never touches the
                // quantity, so a hand-edited total stays as typed until the quantity changes
                // again.
                if (s == null || s.toString().isEmpty() || s.toString().equals("-")) {
                    etProductAmount.setText("0");
                }
            }
        });
        etProductAmount.setText("0");




        // Moves the total one unit at a time without changing the quantity; pay() later checks
        // that it lies inside the allowed price range.
        btnProductAmountAdd.setOnClickListener(v -> {
            if (mSelectedStationProduct == null) {
                showShort("请先选择产品");
                return;
            }
            int amount = Integer.parseInt(getTextString(etProductAmount));
            etProductAmount.setText(String.valueOf(amount + 1));
        });

        btnProductAmountSub.setOnClickListener(v -> {
            if (mSelectedStationProduct == null) {
                showShort("请先选择产品");
                return;
            }
            int amount = Integer.parseInt(getTextString(etProductAmount));
            // Same clamp at zero as the quantity minus button.
            if (amount <= 0) {
                etProductAmount.setText("0");
                return;
            } else {
                etProductAmount.setText(String.valueOf(amount - 1));
            }
        });

        btnReplacePay.setOnClickListener(v -> {
            pay(PAY_TYPE_REPLACE);
        });
        btnYunPackageScanPay.setOnClickListener(v -> {
            pay(PAY_TYPE_YUN_PACKAGE_SCAN);
        });
        btnPayQrCode.setOnClickListener(v -> {
            pay(PAY_TYPE_PAY_QR_CODE);
        });

        btnReplaceFill.setOnClickListener(v -> {
            pay(PAY_TYPE_REPLACE_FILL);
        });
    }

    /**
     * Checks, in order, product, quantity, total, price range and phone, and returns at the first
     * failure with a toast, focusing the failing field where one applies. Only after all checks
     * pass does it route to one payment path; any other type value does nothing.
     */
    private void pay(int type) {
        if (mSelectedStationProduct == null) {
            showShort("请选择商品！");
            return;
        }
        String productNumStr = getTextString(etProductNum);

        int productNum = Integer.parseInt(productNumStr);
        // A zero or negative quantity is rejected before the total is read.
        if (productNum <= 0) {
            showShort("数量不能为0！");
            etProductNum.requestFocus();
            return;
        }

        int amount = Integer.parseInt(getTextString(etProductAmount));

        if (amount <= 0) {
            showShort("总金额不能为0，请检查！");
            etProductAmount.requestFocus();
            return;
        }

        // The allowed total runs from productNum × (price − floatingPrice) up to productNum ×
        // price. For example, 3 units at price 10 with floating price 2 allow totals 24 through
        // 30, so 23 or 31 are rejected.
        float originalAmount = productNum * mSelectedStationProduct.getPrice();
        float minAmount = originalAmount - productNum * mSelectedStationProduct.getFloatingPrice();
        if (amount > originalAmount || amount < minAmount) {
            // The bounds appear as float text in the toast, for example "24.0" and "30.0".
            showShort("商品价格在" + minAmount + "至" + originalAmount + "，请调整金额后重试！");
            return;
        }
        String phoneStr = getTextString(etPhone);

        // The phone is optional: an empty field passes, and a non-empty one must pass
        // MobileUtils.isMobile.
        if (!StringUtils.isEmpty(phoneStr) && !MobileUtils.isMobile(phoneStr)) {
            showShort("请输入正确手机号!");
            etPhone.requestFocus();
            return;
        }
        String mobile = phoneStr;
        String address = getTextString(etAddress);


        if (type == PAY_TYPE_REPLACE) {
            replacePay(amount, productNum, mobile, address);
            return;
        }
        if(type == PAY_TYPE_YUN_PACKAGE_SCAN) {
            yunPackageScanPay(amount, productNum, mobile, address);
            return;
        }
        if(type == PAY_TYPE_PAY_QR_CODE) {
            // Hands product id, name, the total as a float, unit price and quantity to
            // StationCollectionCodeFragment. The final argument is 0 here and 1 in the fill branch
            // below.
            StationCollectionCodeFragment fragment = StationCollectionCodeFragment.newInstance(
                    mSelectedStationProduct.getId(),mSelectedStationProduct.getName(),(float) amount,
                    mSelectedStationProduct.getPrice(),productNum,0);
            startFragment(fragment);
            return;
        }
        if(type == PAY_TYPE_REPLACE_FILL) {
            StationCollectionCodeFragment fragment = StationCollectionCodeFragment.newInstance(
                    mSelectedStationProduct.getId(),mSelectedStationProduct.getName(),(float) amount,
                    mSelectedStationProduct.getPrice(),productNum,1);
            startFragment(fragment);
            return;
        }
    }

    /**
     * Requests the scan permissions, shows a confirmation dialog with the order details, then
     * creates the collection order on the server and passes the response to onYunPackagePay.
     */
    private void yunPackageScanPay(int amount, int productNum, String mobile, String address) {
        if (scanSourceCodePopupView == null) {
            scanSourceCodePopupView = new XPopup.Builder(getContext())
                    .atView(getView())
                    .isDestroyOnDismiss(false)
                    .popupAnimation(PopupAnimation.TranslateFromTop)
                    .asCustom(new NotificationMsgPopup(getContext(), "相机权限和媒体访问权限使用说明", "用于扫码支付等场景"));
        }
        // The explanation popup appears only while the permissions are missing, but
        // PermissionX.request runs in both cases and its callback always dismisses the popup.
        if (!PermissionHelper.isPermissionGranted(PermissionHelper.getScanPermission())) {
            Timber.e("requestCameraPermission");
            scanSourceCodePopupView.show();
        }
        PermissionX.init(this)
                .permissions(PermissionHelper.getScanPermission())
                .onExplainRequestReason((scope, deniedList, beforeRequest) -> scope.showRequestReasonDialog(deniedList, "扫描二维码须依赖以下权限", "我已明白", "取消"))
                .onForwardToSettings((scope, deniedList) -> scope.showForwardToSettingsDialog(deniedList, "到应用程序手动开启以下权限", "去打开", "取消"))
                .request((allGranted, grantedList, deniedList) -> {
                    scanSourceCodePopupView.dismiss();
                    Timber.e("requestCameraPermission");
                    // If any permission is denied, nothing beyond dismissing the popup happens.
                    if (allGranted) {
                        // The message lists product name, quantity and amount in yuan, and asks
                        // staff to confirm with the customer before scanning.
                        String message = "请与客户确认商品信息\n" +
                                "产品名称：" + mSelectedStationProduct.getName() + "\n" +
                                "产品数量：" + productNum + "\n" +
                                "应付金额：¥" + amount + "\n" +
                                "点击确认扫码收款";
                        CommonDialog.newInstance()
                                .setTitle("操作提示")
                                .setMessage(message)
                                .setPositive(dialog -> {
                                    // The login check runs at confirm time, so a session that ends
                                    // while the dialog is open still goes to noLoginCheck.
                                    RowUser rowUser = getRowUser();
                                    if (rowUser == null || rowUser.getRowStation() == null) {
                                        noLoginCheck();
                                        return;
                                    }
                                    RowStation rowStation = rowUser.getRowStation();
                                    // The loading animation is stopped only inside the order
                                    // response callback.
                                    loadingView.startAnimation();

                                    OrderModel.getInstance().addCollectionOrder(
                                            MyApplication.getInstance().getStationID(),
                                            rowStation.getStationUserID(),
                                            getCurrentUerId(), amount, mSelectedStationProduct.getId(),
                                            productNum, mobile, address, returnText -> {
                                                loadingView.stopAnimation();
                                                // The amount is passed as text because
                                                // YunPackageScanDialog.newInstance2 takes it as a
                                                // String for display.
                                                onYunPackagePay(returnText, String.valueOf(amount), productNum, mSelectedStationProduct.getName());
                                            });
                                })
                                .show(getParentFragmentManager(), "CommonDialog");
                    }
                });
    }

    /**
     * An empty response counts as a network failure. Result 2 with a pay block opens
     * YunPackageScanDialog with the order number, amount, quantity and product name; a
     * not-logged-in result goes to noLoginCheck. Any other result shows nothing, and a parse error
     * shows a network failure.
     */
    private void onYunPackagePay(String returnText, String amount, int productNum, String name) {
        try {
            if (StringUtils.isEmpty(returnText)) {
                showNetworkFail();
                return;
            } else {
                AddOrderResult addOrderResult = JSON.parseObject(returnText, AddOrderResult.class);
                AddOrderResult.PayArr payArr = addOrderResult.getPayArr();
                if (addOrderResult.getResult() == 2 && payArr != null) {
                    Timber.e("onYunPackagePay: " + payArr.getOrderNum());
                    YunPackageScanDialog.newInstance2(payArr.getOrderNum(), amount, String.valueOf(productNum), name)
                            .show(getParentFragmentManager(), "YunPackageScanFragment");
                } else if (addOrderResult.isNoLogin()) {
                    noLoginCheck();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showNetworkFail();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_proxy_order_pay_now;
    }

    @Override
    protected boolean showNavBar() {
        return false;
    }

    /**
     * Opens a selection dialog over the loaded products that allows zero or one choice, so the
     * user can also clear the selection.
     */
    private void showSelectGoodsDialog() {
        StationProductSelectDialog.newInstance()
                .setList(mStationProducts)
                .setSelect(mSelectedStationProduct)
                .setMinSelect(0)
                .setMaxSelect(1)
                .setAutoDismiss(true)
                .setTitle("选择商品")
                .setOnSelectListener((dialog, result) -> {
                    Timber.i("SingleSelectDialog:%s", result.isEmpty());
                    // An empty result clears both the selection and the button label.
                    if (result.isEmpty()) {
                        mSelectedStationProduct = null;
                        btnSelectProducts.setText("");
                    } else {
                        // The loop keeps the last product it visits; with at most one selection
                        // allowed, that is the one chosen product.
                        for (StationProduct address : result.values()) {
                            mSelectedStationProduct = address;
                            btnSelectProducts.setText(address.getName());
                            Timber.i("SingleSelectDialog:%s", JSON.toJSONString(address));
                        }
                    }
                    // Resets the quantity to 0 after every selection change. Through the quantity
                    // watcher this also sets the total to "0" for the new product.
                    resetCountAndAmount();
                })
                .show(getParentFragmentManager(), "StationProductSelectDialog");
    }

    /**
     * Writes only the quantity. The total follows through the quantity watcher when a product is
     * selected, and keeps its old value when none is.
     */
    private void resetCountAndAmount() {
        etProductNum.setText("0");
    }

    /*
   获取产品
   * */
    public void loadCollectionInfoData() {
        // Fetches the station's products. On success it stores the list and preselects the first
        // product with its name on the picker button, without resetting quantity or total. An
        // empty response shows the no-network message, a parse error shows a network failure, and
        // an unsuccessful result changes nothing.
        OrderModel.getInstance().getCollectionInfoData(MyApplication.getInstance().getStationID(), returnText -> {
            if (StringUtils.isEmpty(returnText)) {
                showNoNetworkFail();
            } else {
                try {
                    CollectionInfoDataResult collectionInfoDataResult = JSON.parseObject(returnText, CollectionInfoDataResult.class);
                    if (collectionInfoDataResult.isSuccess()) {
                        mStationProducts = collectionInfoDataResult.getData();
                        if (CollectionUtils.isNotEmpty(mStationProducts)) {
                            mSelectedStationProduct = mStationProducts.get(0);
                            btnSelectProducts.setText(mSelectedStationProduct.getName());
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showNetworkFail();
                }
            }
        });
    }

    /**
     * Stops with a toast unless the WeChat app is installed. After confirmation it checks login,
     * creates the order the same way the scan path does, and passes the response to
     * ReplacePayCall.
     */
    public void replacePay(int amount, int productNum, String mobile, String address) {
        if (!WeiChatConstants.wechatAPI.isWXAppInstalled()) {
            showShort("您尚未安装微信，支付失败！");
            return;
        }
        CommonDialog.newInstance()
                .setTitle("操作提示")
                .setMessage("确认代客支付吗?")
                .setPositive(dialog -> {
                    RowUser rowUser = getRowUser();
                    if (rowUser == null || rowUser.getRowStation() == null) {
                        noLoginCheck();
                        return;
                    }
                    RowStation rowStation = rowUser.getRowStation();
                    loadingView.startAnimation();
                    OrderModel.getInstance().addCollectionOrder(MyApplication.getInstance().getStationID(),
                            rowStation.getStationUserID(),
                            getCurrentUerId(), amount, mSelectedStationProduct.getId(),
                            productNum, mobile, address, returnText -> {
                                loadingView.stopAnimation();
                                ReplacePayCall(returnText);
                            });
                })
                .show(getParentFragmentManager(), "CommonDialog");
    }

    /*
   预支付回调
   * */
    private void ReplacePayCall(final String returnText) {
        // Handles the response like onYunPackagePay, except that a successful result 2 builds a
        // WeChat PayReq from the pay block and sends it to the WeChat app.
        Timber.e(returnText);
        try {
            if (StringUtils.isEmpty(returnText)) {
                showNetworkFail();
            } else {
                AddOrderResult preAddOrderResult = JSON.parseObject(returnText, AddOrderResult.class);

                AddOrderResult.PayArr payArr = preAddOrderResult.getPayArr();
                if (preAddOrderResult.getResult() == 2 && payArr != null) {
                    // 支付
                    PayReq request = new PayReq();
                    request.appId = payArr.getAppid();
                    request.partnerId = payArr.getPartnerid();
                    request.prepayId = payArr.getPrepayid();
                    request.packageValue = payArr.getPackageX();
                    request.nonceStr = payArr.getNoncestr();
                    // PayReq holds the timestamp as text, so the numeric value is converted here.
                    request.timeStamp = String.valueOf(payArr.getTimestamp());
                    request.sign = payArr.getSign();
                    request.extData = "ScanPay";
                    WeiChatConstants.wechatAPI.registerApp("YOUR_WECHAT_APP_ID");
                    WeiChatConstants.wechatAPI.sendReq(request);
                } else if (preAddOrderResult.isNoLogin()) {
                    noLoginCheck();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showNetworkFail();
        }
    }

}
