/*
 * Lets staff place a self-pickup order for a customer, paid with water tickets as the confirmation
 * text says. On start it fetches the self-pickup product list and preselects the first entry. The
 * product button reopens a single-choice dialog over that list. The count field drives the amount
 * field through a text watcher, so every change to the count recalculates the amount, including a
 * product change that resets the count to "0". The customer mobile arrives through a
 * CustomSelectEvent and is needed before a check code can be sent. That mobile, the entered code,
 * the product id and the count form the payment request sent after a confirmation dialog.
 */
package android.fly.com.flystation.ui.proxy;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.MemberSelfPickupItem;
import android.fly.com.flystation.data.SelfPickupProduct;
import android.fly.com.flystation.data.base.BaseResult;
import android.fly.com.flystation.data.result.GoodsListSelfPickupResult;
import android.fly.com.flystation.data.result.SendCheckCodeResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.model.StationModel;
import android.fly.com.flystation.model.UserModel;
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.util.CollectionUtils;
import com.peldevo.core.util.MobileUtils;
import com.peldevo.core.widgets.CountdownView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class ProxySelfPickUpFragment extends BaseFragment {
    private AppCompatButton btnSelectProducts;
    private AppCompatImageView btnProductSub, btnProductAdd;
    private EditText etProductNum;
    private AppCompatImageView btnProductAmountSub, btnProductAmountAdd;
    private EditText etProductAmount;
    private TextView tvMobile;//手机号码
    private CountdownView cvSendMessage;
    private AppCompatEditText etCode;
    private Button btnPay;

    /**
     * Currently chosen product. It is null until the list loads with at least one entry, and null
     * again after the dialog returns an empty selection. The add, subtract and submit actions
     * refuse to run while it is null.
     */
    private SelfPickupProduct mSelectedStationProduct;
    /**
     * Product list from the last successful load. It stays null if the load fails, and then the
     * select button only shows a toast.
     */
    private List<SelfPickupProduct> mStationProducts;
    /**
     * Created on the first payment and reused for later ones.
     */
    private LoadingPopupView payLoadingPopupView;


    /**
     * Customer set only by onCustomSelect. The payment and check-code paths read the mobile back
     * from tvMobile, not from this field.
     */
    private MemberSelfPickupItem selfPickupItem;

    public static ProxySelfPickUpFragment newInstance() {
        Bundle args = new Bundle();
        ProxySelfPickUpFragment fragment = new ProxySelfPickUpFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs on the main thread because it writes to tvMobile.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCustomSelect(CustomSelectEvent event) {
        selfPickupItem = event.getItem();
        tvMobile.setText(selfPickupItem.getMemberMobile());
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_proxy_self_pick_up;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void initViews(View rootView) {
        btnSelectProducts = (AppCompatButton) findViewById(R.id.btnSelectProducts);
        btnProductSub = (AppCompatImageView) findViewById(R.id.btnProductSub);
        etProductNum = (EditText) findViewById(R.id.etProductNum);
        btnProductAdd = (AppCompatImageView) findViewById(R.id.btnProductAdd);
        btnProductAmountSub = (AppCompatImageView) findViewById(R.id.btnProductAmountSub);
        etProductAmount = (EditText) findViewById(R.id.etProductAmount);
        btnProductAmountAdd = (AppCompatImageView) findViewById(R.id.btnProductAmountAdd);
        tvMobile = (TextView) findViewById(R.id.tvMobile);
        cvSendMessage = (CountdownView) findViewById(R.id.cvSendMessage);
        etCode = (AppCompatEditText) findViewById(R.id.etCode);
        btnPay = (Button) findViewById(R.id.btnPay);

        btnSelectProducts.setOnClickListener(v -> {
            showSelectGoodsDialog();
        });

        btnPay.setOnClickListener(v -> {
            submit();
        });
        // Sending is blocked until the displayed mobile passes MobileUtils.isMobile; otherwise the
        // user is asked to pick a customer.
        cvSendMessage.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            String mobile = getTextString(tvMobile);
            if (!MobileUtils.isMobile(mobile)) {
                showShort("请选择客户");
                return;
            }
            seanCheckCode(mobile);
        });

        // The mobile view itself is filled only by onCustomSelect, not by this click.
        tvMobile.setOnClickListener(v -> {
            startFragment(ProxySelfPickUpCustomSelectFragment.newInstance());
        });

        initGoods();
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
                // Empty text or a lone minus sign is replaced by "0"; that setText re-enters this
                // watcher, which then parses "0". The amount is count times unit price, e.g. 3
                // units at 2.5 gives "7.5". With no product chosen, the amount field is left as it
                // was.
                int num = 0;
                if (s == null || s.toString().isEmpty() || s.toString().equals("-")) {
                    etProductNum.setText("0");
                } else {
                    num = Integer.parseInt(s.toString());
                }
                if (mSelectedStationProduct != null) {
                    float amount = num * mSelectedStationProduct.getPrice();
                    etProductAmount.setText(String.valueOf(amount));
                }
            }
        });
        // Sets the starting count, which also runs the watcher once.
        etProductNum.setText("0");
        // Each press reparses the field text and writes back one more, and the watcher then
        // refreshes the amount.
        btnProductAdd.setOnClickListener(v -> {
            if (mSelectedStationProduct == null) {
                showShort("请先选择产品");
                return;
            }
            int productNum = Integer.parseInt(getTextString(etProductNum));
            etProductNum.setText(String.valueOf(productNum + 1));
        });
        btnProductSub.setOnClickListener(v -> {
            if (mSelectedStationProduct == null) {
                showShort("请先选择产品");
                return;
            }
            int productNum = Integer.parseInt(getTextString(etProductNum));
            // The count never goes below zero: at zero or less the field is reset to "0" instead
            // of decremented.
            if (productNum <= 0) {
                etProductNum.setText("0");
                return;
            }
            etProductNum.setText(String.valueOf(productNum - 1));
        });
    }

    private void showSelectGoodsDialog() {
        if (CollectionUtils.isEmpty(mStationProducts)) {
            showShort("当前没有自提商品");
            return;
        }
        // The dialog allows zero or one selection and preselects the current product.
        SelfPickupProductSelectDialog.newInstance()
                .setList(mStationProducts)
                .setSelect(mSelectedStationProduct)
                .setMinSelect(0)
                .setMaxSelect(1)
                .setAutoDismiss(true)
                .setTitle("选择商品")
                .setOnSelectListener((dialog, selected) -> {
                    Timber.i("SingleSelectDialog:%s", selected.isEmpty());
                    // An empty selection clears the product and the button label. Otherwise the
                    // loop leaves the single chosen entry as the product.
                    if (selected.isEmpty()) {
                        mSelectedStationProduct = null;
                        btnSelectProducts.setText("");
                    } else {
                        for (SelfPickupProduct item : selected.values()) {
                            mSelectedStationProduct = item;
                            btnSelectProducts.setText(item.getName());
                            Timber.i("SingleSelectDialog:%s", JSON.toJSONString(item));
                        }
                    }
                    // Resetting the count in both cases means an earlier count is never priced at
                    // a new product's price.
                    etProductNum.setText("0");
                }).show(getParentFragmentManager(), "StationProductSelectDialog");
    }

    /**
     * An empty response is treated as no network and a parse error as a network failure. An
     * unsuccessful result is ignored, which leaves the list unset.
     */
    private void loadCollectionInfoData() {
        StationModel.getInstance().getGoodsListSelfPickup(1, response -> {
            if (StringUtils.isEmpty(response)) {
                showNoNetworkFail();
                return;
            }
            try {
                GoodsListSelfPickupResult result = JSON.parseObject(response, GoodsListSelfPickupResult.class);
                if (result.isSuccess()) {
                    mStationProducts = result.getData();
                    if (CollectionUtils.isNotEmpty(mStationProducts)) {
                        // Preselects the first product so an order can be placed without opening
                        // the dialog.
                        mSelectedStationProduct = mStationProducts.get(0);
                        btnSelectProducts.setText(mSelectedStationProduct.getName());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showNetworkFail();
            }

        });
    }

    /**
     * Checks run in this order: product, count above zero, customer mobile present, code entered.
     * The first failing check shows a toast and stops, and only the code check moves focus.
     */
    private void submit() {
        if (mSelectedStationProduct == null) {
            showShort("请选择商品！");
            return;
        }
        int num = Integer.parseInt(getTextString(etProductNum));
        if (num <= 0) {
            showShort("商品数量不能为0！");
            return;
        }
        String username =getTextString(tvMobile);
        if (StringUtils.isEmpty(username)) {
            showShort("请选择客户!");
            return;
        }
        String code =getTextString(etCode);
        if (StringUtils.isEmpty(code)) {
            showShort("请输入验证码!");
            etCode.requestFocus();
            return;
        }
        // Auto-dismiss is off, so the dialog stays open during the request. It closes only via the
        // negative button or on success, so it remains open after a failed payment for another
        // try.
        CommonDialog dialog = CommonDialog.newInstance()
                .setTitle("操作提示")
                .setMessage("点击确认使用水票支付")
                .setAutoDismiss(false)
                .setNegative(d -> {
                    d.dismiss();
                })
                .setPositive(d -> {
                    //确定按钮的回调
                    showPayLoading();
                    // num, username and code were read when submit ran, but the product id is read
                    // when the positive button is pressed.
                    StationModel.getInstance().payBySelfPickup(username, code, mSelectedStationProduct.getId(), num, response -> {
                        // Loading is hidden before any branch, so it never stays up after a
                        // response.
                        hidePayLoading();
                        if (StringUtils.isEmpty(response)) {
                            showNetworkFail();
                            return;
                        }
                        try {
                            BaseResult result = JSON.parseObject(response, BaseResult.class);
                            if (result.isSuccess()) {
                                d.dismiss();
                                showShort(result.getMessage());
                                closeFragment();
                            } else if (result.isNoLogin()) {
                                noLoginCheck();
                            } else {
                                showShort(result.getMessage());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    });
                });
        dialog.show(getParentFragmentManager(), "CommonDialog");
    }

    /**
     * 发送验证码
     */
    private void seanCheckCode(String mobile) {
        // Requests a check code for the mobile. The countdown starts only after the server reports
        // success, and an expired login goes through noLoginCheck.
        UserModel.getInstance().sendCheckCode(3, mobile, response -> {
            if (StringUtils.isEmpty(response)) {
                showNetworkFail();
                return;
            }
            try {
                SendCheckCodeResult result = JSON.parseObject(response, SendCheckCodeResult.class);
                if (result.isSuccess()) {
                    showShort("发送成功");
                    cvSendMessage.start();
                } else if (result.isNoLogin()) {
                    noLoginCheck();
                } else {
                    showShort(result.getMessage());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Builds the popup once, not dismissable by back or by touching outside, and reuses it. The
     * style is reset on every call before showing.
     */
    protected void showPayLoading() {
        if (payLoadingPopupView == null) {
            payLoadingPopupView = (LoadingPopupView) new XPopup.Builder(getContext())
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
     * Does nothing if no payment has started yet, since the popup is built lazily.
     */
    protected void hidePayLoading() {
        if (payLoadingPopupView != null) {
            payLoadingPopupView.dismiss();
        }
    }
}
