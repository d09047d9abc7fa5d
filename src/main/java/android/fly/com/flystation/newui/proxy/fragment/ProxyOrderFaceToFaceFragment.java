/*
 * Runs a face-to-face ticket package sale. Staff pick a package, either from a
 * YunPackageSearchListEvent or by a package id passed in the arguments, then set a quantity and
 * the member's mobile, and take payment by scanning the customer's pay code. On submit, the
 * member's bought count is checked against the package's member limit before PayCodeScanHelper
 * starts a scan. A scanned code opens a confirm dialog, confirming calls stationScanPay, and a
 * successful payment can update a linked order and shows a success dialog. yunListBucketValues and
 * mGoodsNum are shared by the display, the quantity watcher and submit, while canStartScan lets
 * only one scan start at a time.
 */
package android.fly.com.flystation.newui.proxy.fragment;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseNewFragment;
import android.fly.com.flystation.data.TicketPackageListItem;
import android.fly.com.flystation.data.base.BaseResult;
import android.fly.com.flystation.data.result.TicketPackageBoughtCountResult;
import android.fly.com.flystation.data.result.TicketPackageDetailResult;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.OrderModel;
import android.fly.com.flystation.newmodel.StationModel;
import android.fly.com.flystation.newui.order.event.YunPackageSearchListEvent;
import android.fly.com.flystation.newui.proxy.ProxyOrderFaceToFaceSelectGoodsActivity;
import android.fly.com.flystation.newui.proxy.dialog.ProxyOrderFaceToFacePayConfirmDialog;
import android.fly.com.flystation.newui.proxy.dialog.ProxyOrderFaceToFacePaySuccessDialog;
import android.fly.com.flystation.util.PayCodeScanHelper;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * 功能描述：面对面交易
 */
public class ProxyOrderFaceToFaceFragment extends BaseNewFragment{
    /**
     * Prefilled member mobile from the arguments; stays "" only when there is no arguments bundle,
     * otherwise a missing key gives null.
     */
    private String mMobile = "";

    /**
     * Package currently chosen; null until selected or loaded, and submit refuses to continue
     * while it is null.
     */
    public TicketPackageListItem yunListBucketValues = null;

    private TextView tvProductName, tvPrice, tvTotalPrice;
    private LinearLayout llProduct;
    private ImageView btnProductSub;
    private AppCompatImageView btnProductAdd;
    private EditText etProductNum, etMemberMobile;
    private Button btnSubmit;

    /**
     * Created and registered in initScan and unregistered in onDestroy; the null check there
     * covers a helper that was never created.
     */
    private PayCodeScanHelper payCodeScanHelper;
    private TextView tvCanEditNote;
    /**
     * Package id from the arguments; 0 or below means nothing is preloaded.
     */
    private int mTicketPackageId = 0;
    /**
     * When non-empty, a successful payment also changes this order's member relationship.
     */
    private String mOrderNum;
    /**
     * Passed unchanged to stationScanPay; 0 when not supplied.
     */
    private int mMemberOrderTaskID = 0;
    /**
     * Defaults to true; when false the mobile field is disabled and tvCanEditNote is shown.
     */
    private boolean mCanEditMobile = true;

    /**
     * Built on the first showPayLoading call and reused for later payments.
     */
    private LoadingPopupView scanPayLoadingPopupView;

    private static final String ARG_MOBILE = "_ARG_MOBILE_";
    private static final String ARG_TICKET_PACKAGE_ID = "_ARG_TICKET_PACKAGE_ID_";
    private static final String ARG_ORDER_NUM = "_ARG_ORDER_NUM_";
    private static final String ARG_CAN_EDIT_MOBILE = "_ARG_CAN_EDIT_MOBILE_";
    private static final String ARG_MEMBER_ORDER_TASK_ID = "_ARG_MEMBER_ORDER_TASK_ID_";

    /**
     * The bundle is empty, so initData reads null for the mobile and order number, 0 for both ids
     * and true for canEditMobile; a null mobile is not put into the field.
     */
    public static ProxyOrderFaceToFaceFragment newInstance() {
        Bundle args = new Bundle();
        ProxyOrderFaceToFaceFragment fragment = new ProxyOrderFaceToFaceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the five-argument factory with the mobile left editable.
     */
    public static ProxyOrderFaceToFaceFragment newInstance(String orderNum,String mobile, int ticketPackageId, int memberOrderTaskID) {
        return newInstance(orderNum, mobile, ticketPackageId, memberOrderTaskID, true);
    }

    public static ProxyOrderFaceToFaceFragment newInstance(String orderNum, String mobile, int ticketPackageId,
                                                           int memberOrderTaskID, boolean canEditMobile) {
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

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_proxy_face_to_face2;
    }

    /**
     * Delivered on the main thread because displayProduct writes to views; the event's item
     * becomes the package used by submit.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSelect(YunPackageSearchListEvent event) {
        displayProduct(event.getItem());
    }

    /**
     * Quantity parsed from etProductNum by the watcher; it multiplies the unit price and must be
     * above zero to submit.
     */
    private int mGoodsNum = 0;

    /**
     * The item is stored before the null check, so passing null clears the selection used by
     * submit but leaves the shown texts as they were.
     */
    private void displayProduct(TicketPackageListItem ticketPackageListItem) {
        yunListBucketValues = ticketPackageListItem;
        if (ticketPackageListItem == null) {
            return;
        }

        tvProductName.setText(ticketPackageListItem.getName());
        tvPrice.setText(ticketPackageListItem.getTotalPrice()+"元");
        // The total is quantity times unit price, e.g. 3 × 12.5 shows "37.5元"; with no quantity
        // yet it shows 0.0.
        tvTotalPrice.setText(mGoodsNum*ticketPackageListItem.getTotalPrice().doubleValue()+"元");
    }

    /**
     * Missing keys fall back to null or 0, and the edit flag explicitly defaults to true.
     */
    @Override
    protected void initData() {
        if (getArguments() != null) {
            mMobile = getArguments().getString(ARG_MOBILE);
            mTicketPackageId = getArguments().getInt(ARG_TICKET_PACKAGE_ID);
            mOrderNum = getArguments().getString(ARG_ORDER_NUM);
            mMemberOrderTaskID = getArguments().getInt(ARG_MEMBER_ORDER_TASK_ID);
            mCanEditMobile = getArguments().getBoolean(ARG_CAN_EDIT_MOBILE, true);
        }
    }

    @Override
    protected void initViews(View rootView) {
        llProduct = findViewById(R.id.llProduct);
        tvProductName = findViewById(R.id.tvProductName);
        tvPrice = findViewById(R.id.tvPrice);
        tvTotalPrice = findViewById(R.id.tvTotalPrice);

        etMemberMobile = findViewById(R.id.etMemberMobile);
        tvCanEditNote = findViewById(R.id.tvCanEditNote);
        // The mobile can be locked by the caller; the note explaining the lock is visible only
        // then.
        etMemberMobile.setEnabled(mCanEditMobile);
        tvCanEditNote.setVisibility(mCanEditMobile ? View.GONE : View.VISIBLE);

        btnSubmit = findViewById(R.id.btnSubmit);

        btnProductSub = findViewById(R.id.btnProductSub);
        btnProductAdd = findViewById(R.id.btnProductAdd);
        etProductNum = findViewById(R.id.etProductNum);

        // Opens the goods selection screen.
        llProduct.setOnClickListener(view -> {
            ProxyOrderFaceToFaceSelectGoodsActivity.start(getThis());
        });

        btnSubmit.setOnClickListener(v->{
            // Hides the soft keyboard before validating.
            KeyboardUtils.hideSoftInput(v);
            submitButtonOnClick();
        });

        // The details load asynchronously and are shown through displayProduct when they arrive.
        if (mTicketPackageId > 0) {
            loadList(mTicketPackageId);
        }
        if (!StringUtils.isEmpty(mMobile)) {
            etMemberMobile.setText(mMobile);
        }
        //初始化扫描
        initScan();
        // Runs after the views are found because it attaches listeners to the quantity controls.
        initGoods();
    }

    @Override
    public void onDestroy() {
        KeyboardUtils.hideSoftInput(getActivity());
        if (payCodeScanHelper != null) payCodeScanHelper.unregister();
        super.onDestroy();
    }

    /**
     * The watcher is attached before the initial setText, so that first "0" already passes through
     * it and sets mGoodsNum and the display.
     */
    private void initGoods() {
        etProductNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable num) {
                // An empty or lone "-" field is rewritten to "0"; that setText fires this watcher
                // again, which then parses "0". Other non-numeric text counts as zero.
                if (num == null || num.toString().isEmpty() || num.toString().equals("-")) {
                    etProductNum.setText("0");
                    mGoodsNum = 0;
                } else {
                    try {
                        mGoodsNum = Integer.parseInt(num.toString());
                    } catch (NumberFormatException e) {
                        mGoodsNum = 0;
                    }
                }

                // Refreshes the total on every edit; it does nothing visible while no package is
                // selected.
                displayProduct(yunListBucketValues);
            }
        });
        etProductNum.setText(String.valueOf(mGoodsNum));
        btnProductAdd.setOnClickListener(view -> {
            // Increments the text rather than mGoodsNum, e.g. "4" becomes "5", and the watcher
            // then updates mGoodsNum and the total.
            int num = Integer.parseInt(getTextString(etProductNum));
            etProductNum.setText(String.valueOf(num + 1));
        });
        btnProductSub.setOnClickListener(view -> {
            int num = Integer.parseInt(getTextString(etProductNum));
            // Keeps the quantity at zero or above: "0" stays "0", "3" becomes "2".
            if (num <= 0) {
                etProductNum.setText("0");
            } else {
                etProductNum.setText(String.valueOf(num - 1));
            }
        });
    }

    /**
     * Checks package, quantity and mobile in that order and stops at the first missing one with a
     * toast before any network call.
     */
    private void submitButtonOnClick() {

        if (yunListBucketValues==null){
            showShort("请选择套餐！");
            return;
        }
        // Zero and negative quantities are rejected here.
        if (mGoodsNum<=0){
            showShort("请输入数量！");
            return;
        }
        // Read from the field rather than mMobile, so any edit to the prefilled number is used.
        String memberMobile=getTextString(etMemberMobile);
        if (StringUtils.isEmpty(memberMobile)){
            showShort("请输入用户手机号！");
            return;
        }

        // Values are captured as final locals so the scan, confirm and payment callbacks use the
        // data from the moment of submit.
        String id=yunListBucketValues.getId();
        String quantity=String.valueOf(mGoodsNum);
        String ticketPackageName=yunListBucketValues.getName();
        // Taken from the displayed text, so it includes the "元" suffix.
        String totalPrice=getTextString(tvTotalPrice);

        Timber.i("id:%s, quantity:%s, ticketPackageName:%s, totalPrice:%s",id,quantity,ticketPackageName,totalPrice);

            // The member's previous purchases of this package are fetched first, and scanning
            // starts only if the limit allows it.
            StationModel.getInstance().getTicketPackageBoughtCount(id,memberMobile)
                    .subscribe(new ToastObserver<String>(){
                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable(d);
                        }

                        @Override
                        public void onNext(String s) {
                            // An empty response is reported as a network failure.
                            if (StringUtils.isEmpty(s)){
                                showNetworkFail();
                            }else {
                                try {
                                    TicketPackageBoughtCountResult result=JSON.parseObject(s,TicketPackageBoughtCountResult.class);
                                    if (result.isSuccess()){
                                        // A member limit of 0 or less means no limit; with limit 5
                                        // and 3 already bought, quantity 3 gives 6 and is refused,
                                        // quantity 2 gives 5 and is allowed.
                                        if (yunListBucketValues.getMemberLimit() > 0 && result.getData().getBoughtCount() + mGoodsNum > yunListBucketValues.getMemberLimit()) {
                                            //限购条件
                                            showShort(
                                                    "该用户已购买"
                                                            + result.getData().getBoughtCount()
                                                            + "次，最多购买"
                                                            + yunListBucketValues.getMemberLimit()
                                                            + "次");
                                        } else{
                                            Timber.i("该用户已购买:"+ticketPackageName+"quantity:"+quantity+"totalPrice:"+totalPrice+"memberMobile:"+memberMobile);
                                            // The flag is cleared before starting the scan and set
                                            // back in onSuccess, onFail and onResume; while it is
                                            // false, submit ends here without a message.
                                            if (canStartScan){
                                                canStartScan=false;
                                                //开始扫码
                                                payCodeScanHelper.startScan(getView(), getThis(), "ProxyOrderFaceToFaceFragment", new PayCodeScanHelper.OnCodeScanListener() {
                                                    @Override
                                                    public void onSuccess(String code, String reserve) {
                                                        // Set back as soon as a code arrives, before the
                                                        // confirm dialog opens.
                                                        canStartScan = true;
                                                        Timber.e("reserve:"+reserve);
                                                        // 扫描成功
                                                        ProxyOrderFaceToFacePayConfirmDialog.newInstance(getContext(), ticketPackageName, quantity, totalPrice, memberMobile)
                                                                .setOnConfirmClickListener(dialog -> {
                                                                    Timber.e("name:"+ticketPackageName+"quantity:"+quantity+"totalPrice:"+totalPrice+"memberMobile:"+memberMobile);
                                                                    // The popup blocks back presses and outside touches
                                                                    // until the payment call answers.
                                                                    showPayLoading();
                                                                    // Pays with the scanned code, package id, quantity,
                                                                    // mobile and task id captured at submit.
                                                                    StationModel.getInstance()
                                                                            .stationScanPay(code, id, quantity, memberMobile, mMemberOrderTaskID)
                                                                            .subscribe(new ToastObserver<String>(){
                                                                                @Override
                                                                                public void onSubscribe(Disposable d) {
                                                                                    addDisposable(d);
                                                                                }

                                                                                @Override
                                                                                public void onError(Throwable e) {
                                                                                    // The popup is dismissed first, then ToastObserver's
                                                                                    // own error handling runs.
                                                                                    hidePayLoading();
                                                                                    super.onError(e);
                                                                                }

                                                                                @Override
                                                                                public void onNext(String s) {
                                                                                    hidePayLoading();
                                                                                    // The popup is already closed before the response is
                                                                                    // parsed.
                                                                                    onStationPay(s, memberMobile, quantity, totalPrice, ticketPackageName);
                                                                                }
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
                                    } else if (result.isNoLogin()) {
                                        noLoginCheck();
                                    } else {
                                        showShort(result.getMessage());
                                    }
                                }catch (JSONException e){
                                    e.printStackTrace();
                                    showShort("提交失败，请重试");
                                }
                            }
                        }
                    });
    }

    /**
     * Resets the scan gate whenever the fragment returns to the foreground, so an interrupted scan
     * cannot keep submit blocked.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 展示被中断后重置
        canStartScan = true;
    }

    private boolean canStartScan = true;
    /**
     * Registers the helper under this fragment's tag; the same tag is given to startScan.
     */
    private void initScan() {
        payCodeScanHelper = new PayCodeScanHelper();
        payCodeScanHelper.setTag("ProxyOrderFaceToFaceFragment");
        payCodeScanHelper.register();
    }

    /**
     * Safe to call before the popup exists; it then does nothing.
     */
    private void hidePayLoading() {
        if (scanPayLoadingPopupView != null ) scanPayLoadingPopupView.dismiss();
    }

    /**
     * The first call builds the popup, which shows itself; later calls restyle the cached popup
     * and show it again.
     */
    private void showPayLoading() {
        if (scanPayLoadingPopupView == null) scanPayLoadingPopupView = (LoadingPopupView) new XPopup.Builder(getContext())
                .dismissOnBackPressed(false)
                .isLightNavigationBar(true)
                .dismissOnTouchOutside(false)
                .asLoading("支付中...", LoadingPopupView.Style.ProgressBar)
                .show();
        scanPayLoadingPopupView.setStyle(LoadingPopupView.Style.ProgressBar);
        scanPayLoadingPopupView.show();
    }

    /**
     * Parses the payment response: success can update the linked order and opens the success
     * dialog, no-login goes to noLoginCheck, and any other failure toasts the server message.
     */
    private void onStationPay(String returnText, String phone, String count, String totalPrice, String ticketPackageName) {
        if (!StringUtils.isEmpty(returnText)) {
            try{
                BaseResult result = JSON.parseObject(returnText, BaseResult.class);
                if (result.isSuccess()) {
                    // 关联订单-关系
                    if (!StringUtils.isEmpty(mOrderNum)){
                        OrderModel.getInstance().changeOrderMemberRelationship(mOrderNum, 3, "已卖票")
                                .subscribe(new ToastObserver<String>(){
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        addDisposable(d);
                                    }

                                    @Override
                                    public void onNext(String s) { }
                                });
                    }
                    // Shown through the parent fragment manager with the message from the payment
                    // result and the values captured at submit.
                    ProxyOrderFaceToFacePaySuccessDialog.newInstance(result.getMessage(), phone, ticketPackageName, count, totalPrice)
                            .show(getParentFragmentManager(), ProxyOrderFaceToFacePaySuccessDialog.class.getSimpleName());
                } else if (result.isNoLogin()) {
                    noLoginCheck();
                } else {
                    showShort(result.getMessage());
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
     * Fetches one package's details and shows them as the current selection; a failure other than
     * no-login shows nothing.
     */
    public void loadList(int ticketPackageId) {
        // 获取票套餐详情
        StationModel.getInstance().getTicketPackageDetails(ticketPackageId)
                .subscribe(new ToastObserver<String>(){
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String s) {
                        try{
                            TicketPackageDetailResult r=JSON.parseObject(s,TicketPackageDetailResult.class);
                            // A null parse result is treated as a network failure.
                            if (r==null){
                                showNetworkFail();
                                return;
                            }
                            if (r.isSuccess()&&r.getData()!=null){
                                displayProduct(r.getData());

                            }else {
                                if (r.isNoLogin()){
                                    noLoginCheck();
                                }
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                            showParseFail();
                        }
                    }
                });
    }
}
