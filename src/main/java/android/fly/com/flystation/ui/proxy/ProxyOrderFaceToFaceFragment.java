/*
 * Lets staff sell a chosen quantity of a ticket package to a member's mobile number and take
 * payment by scanning a pay code. The package comes from one of two places: loadList, when a
 * package id is passed in arguments, or a YunPackageSearchListEvent from the selection screen.
 * Either way it is stored in yunListBucketValues by displayProduct. On submit, the code checks the
 * member's past purchases against the package limit, scans a code, confirms, and calls
 * stationScanPay. onStationPay then shows the result, and if an order number was passed, it marks
 * that order as sold. canStartScan lets only one scan run at a time.
 */
package android.fly.com.flystation.ui.proxy;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.TicketPackageListItem;
import android.fly.com.flystation.data.base.BaseResult;
import android.fly.com.flystation.data.result.TicketPackageBoughtCountResult;
import android.fly.com.flystation.data.result.TicketPackageDetailResult;
import android.fly.com.flystation.model.OrderModel;
import android.fly.com.flystation.model.StationModel;
import android.fly.com.flystation.newui.order.event.YunPackageSearchListEvent;
import android.fly.com.flystation.newui.proxy.dialog.ProxyOrderFaceToFacePayConfirmDialog;
import android.fly.com.flystation.newui.proxy.dialog.ProxyOrderFaceToFacePaySuccessDialog;
import android.fly.com.flystation.util.PayCodeScanHelper;
import android.fly.com.flystation.widgets.myview.SetNumView;
import android.fly.com.flystation.myview.SetNumViewListener;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Sells a ticket package to a member at the counter: pick a package, set a quantity, enter the
 * member's mobile number, then scan the payer's code and confirm.
 */
public class ProxyOrderFaceToFaceFragment extends BaseFragment {
    private static final String ARG_MOBILE = "_ARG_MOBILE_";
    private static final String ARG_TICKET_PACKAGE_ID = "_ARG_TICKET_PACKAGE_ID_";
    private static final String ARG_ORDER_NUM = "_ARG_ORDER_NUM_";
    private static final String ARG_MEMBER_ORDER_TASK_ID = "_ARG_MEMBER_ORDER_TASK_ID_";
    private static final String ARG_CAN_EDIT_MOBILE = "_ARG_CAN_EDIT_MOBILE_";

    private LinearLayout llProduct;
    private TextView tvProductName;
    private TextView tvPrice;
    private TextView tvTotalPrice;
    private EditText etMemberMobile;
    private Button btnSubmit;
    private SetNumView Quantity;
    private TextView tvCanEditNote;
    /**
     * Null until a package has been displayed. Submit refuses to go on while it is null, and the
     * quantity listener leaves the total unchanged.
     */
    public TicketPackageListItem yunListBucketValues = null;
    private String mMobile = "";
    /**
     * Zero means no package was preselected. initViews loads details only for an id above zero.
     */
    private int mTicketPackageId = 0;
    /**
     * Sent with the scan payment request. It stays 0 when no arguments set it.
     */
    private int mMemberOrderTaskID = 0;
    /**
     * When non-empty, a successful payment also changes this order's member relationship to status
     * 3.
     */
    private String mOrderNum;
    private boolean mCanEditMobile = true;
    /**
     * Registered in initScan and unregistered in onDestroy, using the same tag that startScan
     * receives.
     */
    private PayCodeScanHelper payCodeScanHelper;

    /**
     * The empty bundle makes initData read null strings, zero ids and the default true for
     * canEditMobile. No package is preloaded and the mobile field stays editable.
     */
    public static ProxyOrderFaceToFaceFragment newInstance() {
        Bundle args = new Bundle();
        ProxyOrderFaceToFaceFragment fragment = new ProxyOrderFaceToFaceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static ProxyOrderFaceToFaceFragment newInstance(String orderNum, String mobile, int ticketPackageId, int memberOrderTaskID) {
        // Leaves the mobile number editable.
        return newInstance(orderNum, mobile, ticketPackageId, memberOrderTaskID, true);
    }

    public static ProxyOrderFaceToFaceFragment newInstance(String orderNum, String mobile, int ticketPackageId, int memberOrderTaskID, boolean canEditMobile) {
        Bundle args = new Bundle();
        args.putString(ARG_MOBILE, mobile);
        args.putInt(ARG_TICKET_PACKAGE_ID, ticketPackageId);
        args.putString(ARG_ORDER_NUM, orderNum);
        args.putInt(ARG_MEMBER_ORDER_TASK_ID, memberOrderTaskID);
        args.putBoolean(ARG_CAN_EDIT_MOBILE, canEditMobile);
        ProxyOrderFaceToFaceFragment fragment = new ProxyOrderFaceToFaceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Delivered on the main thread because displayProduct writes to views. useEventBus returning
     * true opts this fragment into events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSelect(YunPackageSearchListEvent event) {
        displayProduct(event.getItem());
    }

    /**
     * Shows the unit price and the quantity times that price. For example, a quantity of 3 and a
     * price of 12 show 36 as the total. Later quantity changes are handled by the SetNumView
     * listener.
     */
    private void displayProduct(TicketPackageListItem item) {
        this.yunListBucketValues = item;
        tvProductName.setText(item.getName());
        tvPrice.setText(item.getTotalPrice() + "元");
        int quantity = Quantity.getValue();
        tvTotalPrice.setText((quantity * item.getTotalPrice()) + "元");
    }

    @Override
    protected void initData() {
        // initViews reads mCanEditMobile, mTicketPackageId and mMobile, so these must be filled
        // before it runs.
        if (getArguments() != null) {
            mMobile = getArguments().getString(ARG_MOBILE);
            mTicketPackageId = getArguments().getInt(ARG_TICKET_PACKAGE_ID);
            mOrderNum = getArguments().getString(ARG_ORDER_NUM);
            mMemberOrderTaskID = getArguments().getInt(ARG_MEMBER_ORDER_TASK_ID);
            mCanEditMobile = getArguments().getBoolean(ARG_CAN_EDIT_MOBILE, true);
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_proxy_face_to_face;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void initViews(View inflated) {
        llProduct = findViewById(R.id.llProduct);
        tvProductName = findViewById(R.id.tvProductName);
        tvPrice = findViewById(R.id.tvPrice);
        tvTotalPrice = findViewById(R.id.tvTotalPrice);
        etMemberMobile = findViewById(R.id.etMemberMobile);
        tvCanEditNote = findViewById(R.id.tvCanEditNote);
        // When editing is locked, the field is disabled and the explanatory note is shown in its
        // place.
        etMemberMobile.setEnabled(mCanEditMobile);
        tvCanEditNote.setVisibility(mCanEditMobile ? View.GONE : View.VISIBLE);
        btnSubmit = findViewById(R.id.btnSubmit);
        Quantity = findViewById(R.id.yun_package_quantity);
        Quantity.initDefaultStyle(myNumKeyboard);
        // The minimum and starting quantity are both 1, so a freshly shown total equals the unit
        // price.
        Quantity.minNum = 1;
        Quantity.SetValue(1);
        Quantity.setSetNumViewListener(new SetNumViewListener() {
            @Override
            public void setNumChange() {
                if (yunListBucketValues != null) {
                    // Recomputes the total from the stored package price on every quantity change.
                    float totalAmount = (float) (yunListBucketValues.getTotalPrice() * Quantity.getValue());
                    tvTotalPrice.setText(totalAmount + "元");
                }
            }

            @Override
            public void setNumDidBeginEditing() {
            }
        });
        // Opens the package selection screen. The package picked there arrives through
        // onDataSelect.
        llProduct.setOnClickListener(view -> startFragment(ProxyOrderFaceToFaceSelectGoodsFragment.newInstance()));
        btnSubmit.setOnClickListener(view -> {
            KeyboardUtils.hideSoftInput(view);
            submitButtonOnClick();
        });
        // Preloads the package named by the arguments, which fills the product row without any
        // selection.
        if (mTicketPackageId > 0) {
            loadList(mTicketPackageId);
        }
        if (!StringUtils.isEmpty(mMobile)) {
            etMemberMobile.setText(mMobile);
        }
        initScan();
    }

    @Override
    public void onDestroy() {
        // Unregisters the scan helper before the fragment is torn down, undoing the register call
        // in initScan.
        KeyboardUtils.hideSoftInput(getActivity());
        if (payCodeScanHelper != null) {
            payCodeScanHelper.unregister();
        }
        super.onDestroy();
    }

    private void submitButtonOnClick() {
        if (yunListBucketValues == null) {
            showShort("请选择套餐！");
            return;
        }
        // Checks run in order: package, quantity, mobile. The first one that fails shows its
        // message and stops the submit.
        if (Quantity.getValue() == 0) {
            showShort("请输入数量！");
            return;
        }
        String memberMobile = getTextString(etMemberMobile);
        if (StringUtils.isEmpty(memberMobile)) {
            showShort("请输入用户手机号！");
            return;
        }
        // These values are captured now, so the later scan, confirm and pay callbacks use what was
        // on screen at submit time. totalPrice is the displayed text, including the "元" suffix.
        String id = yunListBucketValues.getId();
        String quantity = String.valueOf(Quantity.getValue());
        String name = yunListBucketValues.getName();
        String totalPrice = getTextString(tvTotalPrice);
        StationModel.getInstance().getTicketPackageBoughtCount(id, memberMobile, response -> {
            if (StringUtils.isEmpty(response)) {
                showNetworkFail();
            } else {
                try {
                    TicketPackageBoughtCountResult result = JSON.parseObject(response, TicketPackageBoughtCountResult.class);
                    if (result.isSuccess()) {
                        // A member limit of 0 or less means no limit. For example, with 2 already
                        // bought, a quantity of 2 and a limit of 3, 2 + 2 = 4 is above 3, so the
                        // sale is refused with a message naming 2 and 3.
                        if (yunListBucketValues.getMemberLimit() > 0
                                && (result.getData().getBoughtCount() + Quantity.getValue() > yunListBucketValues.getMemberLimit())) {
                            showShort("该用户已购买" + result.getData().getBoughtCount() + "次，最多购买" + yunListBucketValues.getMemberLimit() + "次");
                        } else {
                            // A submit while a scan is already pending does nothing. The flag is
                            // cleared again by onSuccess, onFail and onResume.
                            if (canStartScan) {
                                canStartScan = false;
                                payCodeScanHelper.startScan(getView(), getThis(), "ProxyOrderFaceToFaceFragment", new PayCodeScanHelper.OnCodeScanListener() {
                                    @Override
                                    public void onSuccess(String code, String reserve) {
                                        canStartScan = true;
                                        Timber.e("reserve:" + reserve);
                                        // The scanned code is kept for the payment request, which
                                        // is sent only after the confirm dialog is accepted.
                                        ProxyOrderFaceToFacePayConfirmDialog.newInstance(getContext(), name, quantity, totalPrice, memberMobile)
                                                .setOnConfirmClickListener(dialog -> {
                                                    Timber.e("name:" + name + "quantity:" + quantity + "totalPrice:" + totalPrice + "memberMobile:" + memberMobile);
                                                    showPayLoading();
                                                    // The popup stays up until the payment reply comes
                                                    // back. It is hidden before onStationPay reads that
                                                    // reply.
                                                    StationModel.getInstance().stationScanPay(code, id, quantity, memberMobile, mMemberOrderTaskID, returnText -> {
                                                        hidePayLoading();
                                                        onStationPay(returnText, memberMobile, quantity, totalPrice, name);
                                                    });
                                                })
                                                .showDialog();
                                    }

                                    @Override
                                    public void onFail(String msg) {
                                        canStartScan = true;
                                    }
                                });
                            }
                        }
                    } else {
                        if (result.isNoLogin()) {
                            noLoginCheck();
                        } else {
                            showShort(result.getMessage());
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure on the purchase count shows a retry message, and no scan is
                    // started.
                    e.printStackTrace();
                    showShort("提交失败，请重试");
                }
            }
        });
    }

    /**
     * True when no scan is pending, and set to false while startScan is waiting for a code.
     */
    private boolean canStartScan = true;

    @Override
    public void onResume() {
        super.onResume();
        // Clears a pending-scan flag left over from leaving the screen mid-scan, so that submit
        // works again on return.
        canStartScan = true;
    }

    /**
     * Creates and registers the helper once per view setup. Its tag matches the name passed to
     * startScan.
     */
    private void initScan() {
        payCodeScanHelper = new PayCodeScanHelper();
        payCodeScanHelper.setTag("ProxyOrderFaceToFaceFragment");
        payCodeScanHelper.register();
    }

    /**
     * Created on first use and reused. Unlike the other loading popup, touching outside it does
     * not dismiss it.
     */
    private LoadingPopupView scanPayLoadingPopupView;

    private void hidePayLoading() {
        if (scanPayLoadingPopupView != null) {
            scanPayLoadingPopupView.dismiss();
        }
    }

    private void showPayLoading() {
        if (scanPayLoadingPopupView == null) {
            scanPayLoadingPopupView = (LoadingPopupView) new XPopup.Builder(getContext())
                    .dismissOnBackPressed(false)
                    .isLightNavigationBar(true)
                    .dismissOnTouchOutside(false)
                    .asLoading("支付中...", LoadingPopupView.Style.ProgressBar)
                    .show();
        }
        scanPayLoadingPopupView.setStyle(LoadingPopupView.Style.ProgressBar);
        scanPayLoadingPopupView.show();
    }

    /**
     * Turns the payment reply into a success dialog, a login check or an error message. An empty
     * reply is shown as a network failure.
     */
    private void onStationPay(String returnText, String phone, String count, String totalPrice, String goodsName) {
        if (!StringUtils.isEmpty(returnText)) {
            try {
                BaseResult result = JSON.parseObject(returnText, BaseResult.class);
                if (result.isSuccess()) {
                    if (!StringUtils.isEmpty(mOrderNum)) {
                        // Marks the order passed in as sold (status 3). The reply is ignored, so
                        // the success dialog appears whatever this update returns.
                        OrderModel.getInstance().changeOrderMemberRelationship(mOrderNum, 3, "已卖票", response -> {
                        });
                    }
                    ProxyOrderFaceToFacePaySuccessDialog.newInstance(result.getMessage(), phone, goodsName, count, totalPrice).show(getParentFragmentManager(), "ProxyOrderFaceToFacePaySuccessDialog");
                } else {
                    if (result.isNoLogin()) {
                        noLoginCheck();
                    } else {
                        showShort(result.getMessage());
                    }
                }
            } catch (JSONException e) {
                showParseFail();
                e.printStackTrace();
            }
        } else {
            showNetworkFail();
        }
    }

    /**
     * Fetches the details of one package by id and shows them through displayProduct. A failed
     * reply that is not a login problem shows nothing to the user.
     */
    public void loadList(int ticketPackageId) {
        StationModel.getInstance().getTicketPackageDetails(ticketPackageId, response -> {
            if (StringUtils.isEmpty(response)) {
                showNetworkFail();
            } else {
                try {
                    TicketPackageDetailResult result = JSON.parseObject(response, TicketPackageDetailResult.class);
                    if (result.isSuccess() && result.getData() != null) {
                        displayProduct(result.getData());
                    } else {
                        if (result.isNoLogin()) {
                            noLoginCheck();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showParseFail();
                }
            }
        });
    }
}
