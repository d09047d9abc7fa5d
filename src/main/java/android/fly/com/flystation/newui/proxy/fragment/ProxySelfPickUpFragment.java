/*
 * Fragment screen that records a self-pickup order for a customer and pays for it with water
 * tickets after the customer gives an SMS verification code. Views are bound first, and then the
 * self-pickup product list is loaded, with its first entry preselected. The user can change the
 * single product in a dialog, adjust a quantity that keeps the amount field equal to quantity
 * times price, and choose a customer in a separate activity whose choice comes back as a
 * CustomSelectEvent. The user then sends a code to that mobile and confirms the payment. Each
 * network subscription is handed to addDisposable.
 */
package android.fly.com.flystation.newui.proxy.fragment;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseNewFragment;
import android.fly.com.flystation.data.MemberSelfPickupItem;
import android.fly.com.flystation.data.SelfPickupProduct;
import android.fly.com.flystation.data.base.BaseResult;
import android.fly.com.flystation.data.result.GoodsListSelfPickupResult;
import android.fly.com.flystation.data.result.SendCheckCodeResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.StationModel;
import android.fly.com.flystation.newmodel.UserModel;
import android.fly.com.flystation.newui.proxy.ProxySelfPickUpCustomSelectActivity;
import android.fly.com.flystation.newui.proxy.dialog.SelfPickupProductSelectDialog;
import android.fly.com.flystation.newui.proxy.event.CustomSelectEvent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.DialogFragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.util.CollectionUtils;
import com.peldevo.core.util.MobileUtils;
import com.peldevo.core.widgets.CountdownView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * 自提
 */
public class ProxySelfPickUpFragment extends BaseNewFragment {

    private AppCompatButton btnSelectProducts;
    private AppCompatImageView btnProductSub;
    private EditText etProductNum;
    private AppCompatImageView btnProductAdd;
    private AppCompatEditText etCode;
    private AppCompatImageView btnProductAmountSub;
    private EditText etProductAmount;
    private AppCompatImageView btnProductAmountAdd;
    private TextView tvMobile;
    private CountdownView cvSendMessage;
    private Button btnPay;
    /**
     * Set only by onCustomSelect; submit and the send-code click read the mobile back from
     * tvMobile's text rather than from this item.
     */
    private MemberSelfPickupItem selfPickupItem;
    /**
     * Stays null until loadCollectionInfoData gets a successful response; showSelectGoodsDialog
     * refuses to open while it is null or empty.
     */
    private List<SelfPickupProduct> mStationProducts;
    /**
     * While null, the quantity buttons and submit are blocked and the quantity watcher leaves the
     * amount field untouched; its price drives the amount and its id is sent on payment.
     */
    private SelfPickupProduct mSelectedStationProduct;
    /**
     * Built lazily on the first showPayLoading call and reused afterwards.
     */
    private LoadingPopupView payLoadingPopupView;


    /**
     * Arguments are an empty Bundle, so the fragment needs no input to be created.
     */
    public static ProxySelfPickUpFragment newInstance() {
        Bundle args = new Bundle();
        ProxySelfPickUpFragment fragment = new ProxySelfPickUpFragment();
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    protected int getContentViewId() {
        return R.layout.fg_proxy_self_pick_up;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * Runs on the main thread, so it can write straight into tvMobile; the customer is picked in
     * ProxySelfPickUpCustomSelectActivity and arrives here instead of as an activity result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCustomSelect(CustomSelectEvent event) {
        selfPickupItem = event.getItem();
        tvMobile.setText(selfPickupItem.getMemberMobile());
    }

    /**
     * All views are looked up before initGoods, because its listeners and its initial setText use
     * them; the product list load is started last.
     */
    @Override
    protected void initViews(View rootView) {
        btnSelectProducts = findViewById(R.id.btnSelectProducts);
        btnProductSub = findViewById(R.id.btnProductSub);
        etProductNum = findViewById(R.id.etProductNum);
        btnProductAdd = findViewById(R.id.btnProductAdd);
        btnProductAmountSub = findViewById(R.id.btnProductAmountSub);
        etProductAmount = findViewById(R.id.etProductAmount);
        btnProductAmountAdd = findViewById(R.id.btnProductAmountAdd);
        tvMobile = findViewById(R.id.tvMobile);
        cvSendMessage = findViewById(R.id.cvSendMessage);
        etCode = findViewById(R.id.etCode);
        btnPay = findViewById(R.id.btnPay);


        btnSelectProducts.setOnClickListener(view -> showSelectGoodsDialog());
        btnPay.setOnClickListener(view -> submit());
        // The soft keyboard is hidden first, then the displayed mobile must pass
        // MobileUtils.isMobile; an empty field (no customer chosen yet) fails this check and only
        // shows a message.
        cvSendMessage.setOnClickListener(view -> {
            KeyboardUtils.hideSoftInput(view);
            String mobile = getTextString(tvMobile);
            if (!MobileUtils.isMobile(mobile)) {
                showShort("请选择客户");
                return;
            }
            seanCheckCode(mobile);
        });

        tvMobile.setOnClickListener(v -> ProxySelfPickUpCustomSelectActivity.start(getThis()));


        initGoods();
        loadCollectionInfoData();
    }

    /**
     * Wires the quantity field so that every text change recomputes the amount, and adds the plus
     * and minus buttons, which both require a selected product.
     */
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
                // An empty field or a lone minus sign is reset to "0"; that setText fires this
                // watcher again with "0", which then takes the parse branch. Example: price 2.5
                // and typed quantity 4 give amount 10.0.
                int number;
                if (s == null || s.toString().isEmpty() || s.toString().equals("-")) {
                    etProductNum.setText("0");
                    number = 0;
                } else {
                    number = Integer.parseInt(s.toString());
                }
                if (mSelectedStationProduct != null) {
                    float amount = number * mSelectedStationProduct.getPrice();
                    etProductAmount.setText(String.valueOf(amount));
                }
            }
        });
        // Set after the watcher is attached, so the field starts at 0 and, if a product is already
        // selected, the amount becomes 0.0.
        etProductNum.setText("0");
        // Plus reads the current text and writes back one more, which triggers the watcher to
        // refresh the amount.
        btnProductAdd.setOnClickListener(view -> {
            if (mSelectedStationProduct != null) {
                int num = Integer.parseInt(getTextString(etProductNum));
                etProductNum.setText(String.valueOf(num + 1));
            } else {
                showShort("请先选择产品");
            }
        });
        btnProductSub.setOnClickListener(view -> {
            if (mSelectedStationProduct != null) {
                int num = Integer.parseInt(getTextString(etProductNum));
                // Minus never goes below 0: a value of 0 or less is rewritten as "0" instead of
                // being decremented.
                if (num <= 0) {
                    etProductNum.setText("0");
                } else {
                    etProductNum.setText(String.valueOf(num - 1));
                }
            } else {
                showShort("请先选择产品");
            }
        });
    }

    private void showSelectGoodsDialog() {
        if (CollectionUtils.isEmpty(mStationProducts)) {
            showShort("当前没有自提商品");
            return;
        }

        // The dialog allows zero or one selection, so the user can also clear the current product;
        // it is preselected with the current choice.
        SelfPickupProductSelectDialog.newInstance()
                .setList(mStationProducts)
                .setSelect(mSelectedStationProduct)
                .setMinSelect(0)
                .setMaxSelect(1)
                .setAutoDismiss(true)
                .setTitle("选择商品")
                .setOnSelectListener((fragment, map) -> {
                    Timber.i("SingleSelectDialog:%s", map.isEmpty());
                    // An empty result clears the product and the button label, and from then on
                    // the watcher stops updating the amount.
                    if (map.isEmpty()) {
                        mSelectedStationProduct = null;
                        btnSelectProducts.setText("");
                    } else {
                        // If the map ever held several entries, the last one iterated would remain
                        // selected.
                        for (SelfPickupProduct selectedPayRecord : map.values()) {
                            mSelectedStationProduct = selectedPayRecord;
                            btnSelectProducts.setText(selectedPayRecord.getName());
                            Timber.i("SingleSelectDialog:%s", JSON.toJSONString(selectedPayRecord));
                        }
                    }
                    // Quantity goes back to 0 after any choice, so the old count is never priced
                    // at a new product's price.
                    etProductNum.setText("0");
                })
                .show(getParentFragmentManager(), "StationProductSelectDialog");
    }


    //加载 流程
    private void loadCollectionInfoData() {
        // Requests the self-pickup goods list once when views are created; nothing reloads it
        // later in this fragment.
        StationModel.getInstance()
                .getGoodsListSelfPickup(1)
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String returnText) {
                        try {
                            GoodsListSelfPickupResult result = JSON.parseObject(returnText, GoodsListSelfPickupResult.class);
                            // A non-success result leaves the list and selection untouched and
                            // shows nothing here; a non-empty list preselects its first product
                            // and shows its name on the button.
                            if (result.isSuccess()) {
                                mStationProducts = result.getData();
                                if (CollectionUtils.isNotEmpty(mStationProducts)) {
                                    mSelectedStationProduct = mStationProducts.get(0);
                                    btnSelectProducts.setText(mSelectedStationProduct.getName());
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A response that cannot be parsed is reported as a network failure.
                            showNetworkFail();
                        }
                    }
                });
    }


    /**
     * Checks run in this order, and the first one to fail shows its message and stops: product
     * chosen, quantity above 0, mobile not empty, code not empty. Only here is the mobile checked
     * merely for emptiness, not for format.
     */
    private void submit() {
        if (mSelectedStationProduct == null) {
            showShort("请选择商品！");
            return;
        }
        int number = Integer.parseInt(getTextString(etProductNum));
        if (number <= 0) {
            showShort("商品数量不能为0！");
            return;
        }
        String mobile = getTextString(tvMobile);
        if (StringUtils.isEmpty(mobile)) {
            showShort("请选择客户!");
            return;
        }
        String code = getTextString(etCode);
        if (StringUtils.isEmpty(code)) {
            showShort("请输入验证码!");
            etCode.requestFocus();
            return;
        }

        // Auto-dismiss is off, so the confirm dialog stays open while the request runs; cancel
        // dismisses it explicitly, and the success branch is the only other place that dismisses
        // it.
        CommonDialog.newInstance()
                .setTitle("操作提示")
                .setMessage("点击确认使用水票支付")
                .setAutoDismiss(false)
                .setNegative(DialogFragment::dismiss)
                .setPositive(dialog -> {
                    // Mobile, code and quantity were captured before the dialog opened, but the
                    // product id is read when confirm is pressed.
                    showPayLoading();
                    StationModel.getInstance()
                            .payBySelfPickup(mobile, code, mSelectedStationProduct.getId(), number)
                            .subscribe(new ToastObserver<String>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    addDisposable(d);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // The loader is hidden before the base observer's own error
                                    // handling runs.
                                    hidePayLoading();
                                    super.onError(e);
                                }

                                @Override
                                public void onNext(String returnText) {
                                    hidePayLoading();
                                    try {
                                        BaseResult result = JSON.parseObject(returnText, BaseResult.class);
                                        if (result.isSuccess()) {
                                            // On success the dialog closes, the server message is
                                            // shown, and the host activity finishes.
                                            dialog.dismiss();
                                            showShort(result.getMessage());
                                            getActivity().finish();
                                        } else {
                                            if (result.isNoLogin()) {
                                                // A not-logged-in response goes to noLoginCheck;
                                                // other failures show the server message and keep
                                                // the dialog open for a retry.
                                                noLoginCheck();
                                            } else {
                                                showShort(result.getMessage());
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        showParseFail();
                                    }
                                }
                            });

                }).show(getParentFragmentManager(), "CommonDialog");
    }


    /**
     * Sends a code request of type 3 for the given mobile; the countdown starts only after the
     * server reports success, so a failed send leaves the button usable.
     */
    private void seanCheckCode(String mobile) {
        UserModel.getInstance()
                .sendCheckCode(3, mobile)
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String returnText) {
                        try {
                            SendCheckCodeResult result = JSON.parseObject(returnText, SendCheckCodeResult.class);
                            if (result.isSuccess()) {
                                showShort("发送成功");
                                cvSendMessage.start();
                            } else {
                                if (result.isNoLogin()) {
                                    noLoginCheck();
                                } else {
                                    showShort(result.getMessage());
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showParseFail();
                        }
                    }
                });
    }


    /**
     * On the first call the popup is built so that neither back nor an outside touch closes it,
     * and it is shown; every call then resets the progress-bar style and shows it again, so the
     * first call shows it twice.
     */
    protected void showPayLoading() {
        if (payLoadingPopupView == null) {
            payLoadingPopupView = new XPopup.Builder(getContext())
                    .dismissOnBackPressed(false)
                    .isLightNavigationBar(true)
                    .dismissOnTouchOutside(false)
                    .asLoading("支付中...", LoadingPopupView.Style.ProgressBar);
            payLoadingPopupView.show();
        }
        payLoadingPopupView.setStyle(LoadingPopupView.Style.ProgressBar);
        payLoadingPopupView.show();
    }

    /**
     * Does nothing if no payment loader was ever created.
     */
    protected void hidePayLoading() {
        if (payLoadingPopupView != null) {
            payLoadingPopupView.dismiss();
        }
    }
}
