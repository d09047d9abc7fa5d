/*
 * Builds a proxy order-taking screen where station staff pick one product, set a quantity and a
 * total amount, and then collect payment by one of several routes. Text watchers keep the amount
 * equal to unit price times quantity whenever the quantity changes. The plus and minus buttons
 * only work once a product is selected. `pay` checks product, quantity, amount range and optional
 * phone number before routing the order. Routes are a WeChat app payment, a camera-scan collection
 * behind a permission request, or a hand-off to the station collection-code screen. The product
 * list and the first product as default come from a server call made when the views are set up.
 */
package android.fly.com.flystation.newui.proxy.fragment;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseNewFragment;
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
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.OrderModel;
import android.fly.com.flystation.newui.station.StationCollectionCodeActivity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.util.CollectionUtils;
import com.peldevo.core.util.MobileUtils;
import com.peldevo.core.widgets.SettingBar;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.request.ExplainScope;
import com.tencent.mm.opensdk.modelpay.PayReq;

import io.reactivex.disposables.Disposable;

import java.math.BigDecimal;
import java.util.List;

import timber.log.Timber;

public class ProxyOrderPayNowFragment extends BaseNewFragment {
    /**
     * Optional customer address, passed unchanged with orders created from this screen.
     */
    private EditText etAddress;
    /**
     * Optional customer phone; an empty value is allowed, a non-empty one must pass the mobile
     * check in `pay`.
     */
    private EditText etPhone;
    private TextView tvPay;

    private AppCompatImageView btnProductSub;
    private EditText etProductNum;
    private AppCompatImageView btnProductAdd;
    private SettingBar sbSelectProducts;
    private AppCompatImageView btnProductAmountSub;
    private EditText etProductAmount;
    private AppCompatImageView btnProductAmountAdd;

    /**
     * The single chosen product; it stays null until the server list loads or the user picks one,
     * and the buttons and `pay` refuse to act while it is null.
     */
    private StationProduct mSelectedStationProduct;
    /**
     * Server-supplied product list; it stays null until `loadCollectionInfoData` succeeds, and is
     * handed to the selection dialog as-is.
     */
    private List<StationProduct> mStationProducts;

    private final int PAY_TYPE_REPLACE = 0;
    private final int PAY_TYPE_YUN_PACKAGE_SCAN = 1;
    private final int PAY_TYPE_REPLACE_FILL = 2;
    private final int PAY_TYPE_PAY_QR_CODE = 3;
    private final int PAY_TYPE_PAPER_TICKET = 4;
    /**
     * Labels shown by `showPayType`; the chosen list position is passed straight to `pay`, so
     * position 0 to 3 must line up with the PAY_TYPE constants of the same value.
     */
    private String[] PAY_TYPES = {"代客支付", "扫码收款（支持云闪付、微信）", "代客填单完毕", "供水站收款码(客户自主填单)"};

    /**
     * Permission explanation popup, built once on first use and kept because it is not destroyed
     * on dismiss, so later scans reuse the same instance.
     */
    private BasePopupView scanSourceCodePopupView;

    /**
     * Attaches an empty arguments bundle; the fragment reads no arguments itself.
     */
    public static ProxyOrderPayNowFragment newInstance() {

        Bundle args = new Bundle();
        ProxyOrderPayNowFragment fragment = new ProxyOrderPayNowFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected boolean showNavBar() {
        return false;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_proxy_order_pay_now;
    }

    /**
     * Each watcher is attached before its field is first set to "0", so the initial values run
     * through the same normalising logic as user edits. The product load is started last.
     */
    @Override
    protected void initViews(View rootView) {
        sbSelectProducts = findViewById(R.id.sbSelectProducts);
        btnProductSub = findViewById(R.id.btnProductSub);
        etProductNum = findViewById(R.id.etProductNum);
        btnProductAdd = findViewById(R.id.btnProductAdd);
        btnProductAmountSub = findViewById(R.id.btnProductAmountSub);
        etProductAmount = findViewById(R.id.etProductAmount);
        btnProductAmountAdd = findViewById(R.id.btnProductAmountAdd);
        etPhone = findViewById(R.id.etPhone);
        etAddress = findViewById(R.id.etAddress);

        tvPay = findViewById(R.id.tvPay);
        tvPay.setOnClickListener(v -> {
            showPayType();
        });

        sbSelectProducts.setOnClickListener(v -> {
            showSelectGoodsDialog();
        });

        initGoods();
        initGoodsAmount();
        loadCollectionInfoData();
    }

    /**
     * Shows a centred list of payment labels; the tapped index becomes the pay type.
     */
    private void showPayType() {

        new XPopup.Builder(getContext()).asCenterList("请选择支付方式", PAY_TYPES, null,
                (position, text) -> {
                    pay(position);
                }).show();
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
            public void afterTextChanged(Editable num) {
                // The value stays 0 for an empty or lone "-" entry, so the amount below is
                // recomputed as 0 rather than failing to parse.
                int value = 0;
                if (num == null || num.toString().isEmpty() || num.toString().equals("-")) {
                    // Setting "0" here fires this watcher again with "0", which leaves the field
                    // as "0" and sets the amount to 0 once more.
                    etProductNum.setText("0");
                } else {
                    value = Integer.parseInt(num.toString());
                }
                if (mSelectedStationProduct != null) {
                    // The price goes through its string form so BigDecimal multiplies the printed
                    // value rather than the binary float; for a price of 12.5 and a quantity of 3
                    // the amount field becomes "37.5".
                    BigDecimal amount = (new BigDecimal(String.valueOf(mSelectedStationProduct.getPrice())))
                            .multiply(new BigDecimal(value));
                    etProductAmount.setText(String.valueOf(amount));
                }
            }
        });
        // Starts the quantity at "0"; at this point no product is selected yet, so the amount is
        // left untouched.
        etProductNum.setText("0");
        btnProductAdd.setOnClickListener(view -> {
            if (mSelectedStationProduct == null) {
                showShort("请先选择产品");
                return;
            }
            // The field text is always a number here, because the watcher replaces empty or "-"
            // input with "0".
            int count = Integer.parseInt(getTextString(etProductNum));
            etProductNum.setText(String.valueOf(count + 1));
        });
        btnProductSub.setOnClickListener(view -> {
            if (mSelectedStationProduct == null) {
                showShort("请先选择产品");
                return;
            }
            int count = Integer.parseInt(getTextString(etProductNum));
            // Quantity is clamped at 0 on the way down: at 0 a press rewrites "0", otherwise it
            // drops by one.
            if (count <= 0) {
                etProductNum.setText("0");
            } else {
                etProductNum.setText(String.valueOf(count - 1));
            }
        });
    }

    /**
     * The amount field can also be edited directly or stepped by whole units, so the charged total
     * can differ from price times quantity within the range `pay` allows.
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
            public void afterTextChanged(Editable num) {
                // Only replaces an empty or "-" entry with "0"; unlike the quantity watcher, it
                // does not recompute anything.
                if (num == null || num.toString().isEmpty() || num.toString().equals("-")) {
                    etProductAmount.setText("0");
                }
            }
        });
        etProductAmount.setText("0");
        btnProductAmountAdd.setOnClickListener(view -> {
            if (mSelectedStationProduct == null) {
                showShort("请先选择产品");
                return;
            }
            float count = Float.parseFloat(getTextString(etProductAmount));
            // Steps the total by one currency unit as a float; "37.5" becomes "38.5".
            etProductAmount.setText(String.valueOf(count + 1));
        });
        btnProductAmountSub.setOnClickListener(view -> {
            if (mSelectedStationProduct == null) {
                showShort("请先选择产品");
                return;
            }
            float count = Float.parseFloat(getTextString(etProductAmount));
            // A zero or negative total is reset to "0"; a positive total drops by one.
            if (count <= 0) {
                etProductAmount.setText("0");
            } else {
                etProductAmount.setText(String.valueOf(count - 1));
            }
        });
    }

    /**
     * Runs every check in order and stops at the first failure, showing a toast and, where
     * relevant, focusing the field. Only when all checks pass does it branch on the list position
     * chosen in `showPayType`.
     */
    private void pay(int payType) {
        if (null == mSelectedStationProduct) {
            showShort("请选择商品！");
            return;
        }
        int productNum = Integer.parseInt(getTextString(etProductNum));
        if (productNum <= 0) {
            showShort("数量不能为0！");
            etProductNum.requestFocus();
            return;
        }
        float amount = Float.parseFloat(getTextString(etProductAmount));
        if (amount <= 0) {
            showShort("总金额不能为0，请检查！");
            etProductAmount.requestFocus();
            return;
        }
        // The amount must lie between the full price and the full price minus the floating allowance
        BigDecimal payAccount = new BigDecimal(String.valueOf(amount));
        BigDecimal total = new BigDecimal(String.valueOf(productNum));
        BigDecimal fullPrice = new BigDecimal(String.valueOf(mSelectedStationProduct.getPrice()));
        fullPrice = fullPrice.multiply(total);
        BigDecimal floatingPrice = new BigDecimal(String.valueOf(this.mSelectedStationProduct.getFloatingPrice()));
        floatingPrice = floatingPrice.multiply(total);
        // Worked example: price 10, floating price 2, quantity 3 gives a full price of 30 and a
        // lowest price of 24. A total of 25 passes, while 23 or 31 is rejected with the range in
        // the toast.
        BigDecimal lowestPrice = fullPrice.subtract(floatingPrice);
        if (payAccount.compareTo(lowestPrice) < 0 ||
                payAccount.compareTo(fullPrice) > 0) {
            String minPrice = lowestPrice + "";
            String maxPrice = fullPrice + "";
            showShort("商品价格在" + minPrice + "至" + maxPrice + "，请调整金额后重试！");
            return;
        }
        String mobile = getTextString(etPhone);
        // The phone number is optional: the mobile check runs only when something was typed.
        if (!StringUtils.isEmpty(mobile) && !MobileUtils.isMobile(mobile)) {
            showShort("请输入正确手机号!");
            etPhone.requestFocus();
            return;
        }
        String address = getTextString(etAddress);

        // Positions 0 and 1 create the order here. Positions 2 and 3 open the collection-code
        // screen with the same product, total, unit price and quantity, and differ only in the
        // final argument (1 for position 2, 0 for position 3). Mobile and address are not passed
        // on those two routes.
        if (payType == PAY_TYPE_REPLACE) {
            replacePay(amount, productNum, mobile, address);
        } else if (payType == PAY_TYPE_YUN_PACKAGE_SCAN) {
            yunPackageScanPay(amount, productNum, mobile, address);
        } else if (payType == PAY_TYPE_PAY_QR_CODE) {
            StationCollectionCodeActivity.start(this, mSelectedStationProduct.getId(),
                    mSelectedStationProduct.getName(), amount, mSelectedStationProduct.getPrice(), productNum, 0);
        } else if (payType == PAY_TYPE_REPLACE_FILL) {
            StationCollectionCodeActivity.start(this, mSelectedStationProduct.getId(),
                    mSelectedStationProduct.getName(), amount, mSelectedStationProduct.getPrice(), productNum, 1);
        }

    }

    /**
     * Requests the scan permissions, then asks staff to confirm the order details. Only after that
     * confirmation does it create a collection order, whose response goes to `onYunPackagePay`. If
     * any permission is refused, the flow ends after the popup is dismissed.
     */
    private void yunPackageScanPay(final float amount, final int productNum, String mobile, String address) {

        if (scanSourceCodePopupView == null) {
            scanSourceCodePopupView = new XPopup.Builder(getContext()).atView(getView())
                    .isDestroyOnDismiss(false)
                    .popupAnimation(PopupAnimation.TranslateFromTop)
                    .asCustom(new NotificationMsgPopup(getContext(), "相机权限和媒体访问权限使用说明",
                            "用于扫码支付等场景"));
        }

        final boolean isGranted = PermissionHelper.isPermissionGranted(PermissionHelper.getScanPermission());
        // The explanation popup is shown only when the scan permission is missing, so it stays
        // visible during the system prompt. It is dismissed in the result callback whatever the
        // outcome.
        if (!isGranted) {
            Timber.e("requestCameraPermission");
            scanSourceCodePopupView.show();
        }
        PermissionX.init(this)
                .permissions(PermissionHelper.getScanPermission())
                .onExplainRequestReason((ExplainScope scope, List<String> deniedList, boolean beforeRequest) ->
                        scope.showRequestReasonDialog(deniedList, "扫描二维码须依赖以下权限", "我已明白", "取消"))
                .onForwardToSettings((scope, deniedList) ->
                        scope.showForwardToSettingsDialog(deniedList, "到应用程序手动开启以下权限", "去打开", "取消"))
                .request((allGranted, grantedList, deniedList) -> {
                    scanSourceCodePopupView.dismiss();
                    Timber.e("requestCameraPermission");
                    if (allGranted) {
                        String content = "请与客户确认商品信息\n" +
                                "产品名称：" + mSelectedStationProduct.getName() + "\n" +
                                "产品数量：" + productNum + "\n" +
                                "应付金额：¥" + amount + "\n" +
                                "点击确认扫码收款";

                        CommonDialog.newInstance()
                                .setTitle("操作提示")
                                .setMessage(content)
                                .setPositive((dialog) -> {
                                    // The login is checked at confirmation time rather than at
                                    // entry, so a session lost while the dialog was open still
                                    // routes to `noLoginCheck`.
                                    RowUser user = getRowUser();
                                    if (user == null || user.getRowStation() == null) {
                                        noLoginCheck();
                                        return;
                                    }
                                    RowStation station = user.getRowStation();
                                    showLoading();
                                    OrderModel.getInstance().addCollectionOrder(getStationID(),
                                            station.getStationUserID(), getCurrentUerId(), amount,
                                            mSelectedStationProduct.getId(), productNum, mobile, address)
                                            .subscribe(new ToastObserver<String>() {
                                                @Override
                                                public void onSubscribe(Disposable d) {
                                                    // Registering the subscription with the fragment's
                                                    // disposables ties the request to the fragment's
                                                    // teardown handled by the base class.
                                                    addDisposable(d);
                                                }

                                                @Override
                                                public void onFinish() {
                                                    // `onFinish` hides the loading indicator opened just
                                                    // before the call.
                                                    hideLoading();
                                                }


                                                @Override
                                                public void onNext(String returnText) {
                                                    onYunPackagePay(returnText, String.valueOf(amount), productNum, mSelectedStationProduct.getName());
                                                }
                                            });
                                }).show(getParentFragmentManager(), "CommonDialog");

                    }
                });

    }

    /**
     * Parses the order-creation reply. A result of 2 with payment data opens the scan dialog for
     * that order number. A not-logged-in reply triggers the login check. Any other reply is
     * ignored without feedback, and empty or unparsable text shows the network failure message.
     */
    private void onYunPackagePay(String returnText, String payAmount, int productNum, String name) {

        try {

            if (StringUtils.isEmpty(returnText)) {
                showNetworkFail();
                return;
            }

            AddOrderResult addOrderResult = JSON.parseObject(returnText, AddOrderResult.class);
            AddOrderResult.PayArr payArr = addOrderResult.getPayArr();

            if ((addOrderResult.getResult()) == 2 && (payArr != null)) {
                Timber.e("onYunPackagePay: " + payArr.getOrderNum());
                YunPackageScanDialog.newInstance2(payArr.getOrderNum(), payAmount,
                        String.valueOf(productNum), name)
                        .show(getParentFragmentManager(), "YunPackageScanFragment");
            } else if (addOrderResult.isNoLogin()) {
                noLoginCheck();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showNetworkFail();
        }
    }

    /**
     * The dialog allows zero or one selection and closes itself after a choice. The listener
     * therefore sees either an empty map, which clears the product, or one entry, which becomes
     * the product.
     */
    private void showSelectGoodsDialog() {
        StationProductSelectDialog.newInstance()
                .setList(mStationProducts)
                .setSelect(mSelectedStationProduct)
                .setMinSelect(0)
                .setMaxSelect(1)
                .setAutoDismiss(true)
                .setTitle("选择商品")
                .setOnSelectListener((fragment, map) -> {
                    Timber.i("SingleSelectDialog:%s", map.isEmpty());
                    if (map.isEmpty()) {
                        mSelectedStationProduct = null;
                        sbSelectProducts.setRightText("");
                    } else {
                        // With a maximum of one selection this loop runs at most once; with more
                        // entries, the last one would win.
                        for (StationProduct stationProduct : map.values()) {
                            mSelectedStationProduct = stationProduct;
                            sbSelectProducts.setRightText(stationProduct.getName());
                            Timber.i("SingleSelectDialog:%s", JSON.toJSONString(stationProduct));
                        }
                    }
                    // Resetting the quantity re-triggers the quantity watcher. With a product
                    // selected this zeroes the amount; after clearing the selection, the amount is
                    // left as it was.
                    resetCountAndAmount();
                })

                .show(getParentFragmentManager(), "StationProductSelectDialog");
    }

    /**
     * Only the quantity is written; the amount follows through the quantity watcher when a product
     * is selected.
     */
    private void resetCountAndAmount() {
        etProductNum.setText("0");
    }


    /**
     * Fetches this station's products and, when the list is non-empty, preselects the first one
     * and shows its name. The quantity is not reset, so the amount stays as entered until the
     * quantity changes. A non-success reply leaves the list and selection unchanged.
     */
    public void loadCollectionInfoData() {
        OrderModel.getInstance().getCollectionInfoData(getStationID())
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String returnText) {
                        try {
                            // A parse failure shows the network failure message instead of
                            // crashing the subscriber.
                            CollectionInfoDataResult infoDataResult = JSON.parseObject(returnText, CollectionInfoDataResult.class);
                            if (infoDataResult.isSuccess()) {
                                mStationProducts = infoDataResult.getData();
                                if (CollectionUtils.isNotEmpty(mStationProducts)) {
                                    mSelectedStationProduct = mStationProducts.get(0);
                                    sbSelectProducts.setRightText(mSelectedStationProduct.getName());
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
     * Checks that WeChat is installed before anything else, then asks for confirmation. After a
     * login check it creates the collection order and passes the raw reply to `ReplacePayCall`.
     */
    public void replacePay(final float amount, final int productNum, String mobile, String address) {
        if (!WeiChatConstants.wechatAPI.isWXAppInstalled()) {
            showShort("您尚未安装微信，支付失败！");
            return;
        }
        CommonDialog.newInstance()
                .setTitle("操作提示")
                .setMessage("确认代客支付吗?")
                .setPositive((dialog) -> {
                    RowUser user = getRowUser();
                    if (user == null || user.getRowStation() == null) {
                        noLoginCheck();
                        return;
                    }
                    RowStation station = user.getRowStation();
                    showLoading();
                    OrderModel.getInstance().addCollectionOrder(getStationID(),
                            station.getStationUserID(), getCurrentUerId(), amount,
                            mSelectedStationProduct.getId(), productNum, mobile, address)
                            .subscribe(new ToastObserver<String>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    addDisposable(d);
                                }

                                @Override
                                public void onFinish() {
                                    hideLoading();
                                }


                                @Override
                                public void onNext(String returnText) {
                                    ReplacePayCall(returnText);
                                }
                            });
                }).show(getParentFragmentManager(), "CommonDialog");
    }

    /**
     * Turns a successful order reply into a WeChat payment request. It follows the same result and
     * login handling as `onYunPackagePay`, with the same silent fallthrough for other result
     * codes.
     */
    private void ReplacePayCall(final String returnText) {
        Timber.e(returnText);
        try {
            if (StringUtils.isEmpty(returnText)) {
                showNetworkFail();
                return;
            }

            AddOrderResult addOrderResult = JSON.parseObject(returnText, AddOrderResult.class);
            AddOrderResult.PayArr payArr = addOrderResult.getPayArr();

            // A result of 2 together with payment data is the only case that launches WeChat.
            if ((addOrderResult.getResult()) == 2 && (payArr != null)) {
                final PayReq req = new PayReq();
                req.appId = payArr.getAppid();
                req.partnerId = payArr.getPartnerid();
                req.prepayId = payArr.getPrepayid();
                req.packageValue = payArr.getPackageX();
                req.nonceStr = payArr.getNoncestr();
                // PayReq expects the timestamp as a string, so the server value is converted here.
                req.timeStamp = String.valueOf(payArr.getTimestamp());
                req.sign = payArr.getSign();
                // extData is carried back with the WeChat payment response, so the receiving
                // handler can tell which flow started the payment.
                req.extData = "ScanPay";

                // The app is registered with the WeChat API immediately before sending, so the
                // request goes out under that app id.
                WeiChatConstants.wechatAPI.registerApp("YOUR_WECHAT_APP_ID");
                WeiChatConstants.wechatAPI.sendReq(req);
            } else if (addOrderResult.isNoLogin()) {
                noLoginCheck();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showNetworkFail();
        }
    }

}
