/*
 * Collects a phone number, checks its format locally, then asks the server through UserModel
 * whether it can be registered, with a blocking loading popup shown during the request. If the
 * reply allows registration, a bottom list opens, and the chosen entry starts one of two follow-up
 * fragments with the number. Other replies show a message, run the login check, or report a
 * network or parse failure. The fragment closes itself when a CustomAddSuccessEvent is delivered
 * on the main thread.
 */
package android.fly.com.flystation.ui.custom;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.result.CheckRegisterResult;
import android.fly.com.flystation.model.UserModel;
import android.fly.com.flystation.newui.customer.event.CustomAddSuccessEvent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.util.MobileUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @desc 添加新客户页面
 */
public class CustomAddFragment extends BaseFragment {

    /**
     * The order of this array matters: the list callback maps index 0 and index 1 to different
     * fragments.
     */
    private final String[] CUSTOMER_TYPE = new String[]{"普通客户", "大客户"};

    private AppCompatEditText etMobile;
    private TextView tvNext;
    private LoadingPopupView checkLoading;

    public static CustomAddFragment newInstance() {
        Bundle bundle = new Bundle();
        CustomAddFragment fragment = new CustomAddFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Delivery on the main thread lets closeFragment change the UI directly from the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCustomAddSuccess(CustomAddSuccessEvent event) {
        closeFragment();
    }

    @Override
    protected void initViews(View view) {
        etMobile = (AppCompatEditText) findViewById(R.id.etMobile);
        tvNext = (TextView) findViewById(R.id.tvNext);

        // The keyboard is hidden before navigating so it does not stay open over the next
        // fragment.
        findViewById(R.id.ivMore).setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            startFragment(CustomListFragment.newInstance());
        });

        tvNext.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            String mobile = getTextString(etMobile);
            // Only numbers that pass MobileUtils.isMobile reach the server; anything else gets a
            // toast and no request is made.
            if (MobileUtils.isMobile(mobile)) {
                checkRegister(mobile);
            } else {
                showShort("请输入正确的手机号");
            }
        });
    }

    private void checkRegister(String mobile) {
        showCheckLoading();
        // The callback gets the raw response string. The loading popup is hidden first so that
        // every branch below, including failures, clears it.
        UserModel.getInstance().checkRegister(mobile, s -> {
            hideCheckLoading();
            // A null or empty response counts as a network failure, not a parse error.
            if (StringUtils.isEmpty(s)) {
                showNetworkFail();
            } else {
                try {
                    CheckRegisterResult result = JSON.parseObject(s, CheckRegisterResult.class);
                    if (result.isSuccess()) {
                        // Only the value 1 allows registration; any other value, such as 0, is
                        // reported as an already registered number.
                        if (result.getIsRegAllowed() == 1) {
                            showCustomerTypeSelectDialog(mobile);
                        } else {
                            showNoteMessage("该手机号已注册");
                        }
                    } else if (result.isNoLogin()) {
                        noLoginCheck();
                    } else {
                        showShort(result.getMessage());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showParseFail();
                }
            }
        });
    }

    private void showCustomerTypeSelectDialog(String mobile) {
        new XPopup.Builder(getContext())
                .isViewMode(true)
                .isDestroyOnDismiss(true)
                .asBottomList("请选择客户类型", CUSTOMER_TYPE, null,
                        (position, text) -> {
                            // Positions other than 0 or 1 start nothing.
                            if (position == 0) {
                                startFragment(CustomAddNormalFragment.newInstance(mobile));
                            } else if (position == 1) {
                                startFragment(CustomAddBigFragment.newInstance(mobile));
                            }
                        })
                .show();
    }

    private void hideCheckLoading() {
        // The null check covers a hide call made before the popup was ever created.
        if (checkLoading != null) checkLoading.dismiss();
    }

    private void showCheckLoading() {
        // The popup is built once on first use and kept in the field, so later checks reset its
        // style and show the same instance.
        if (checkLoading == null) {
            checkLoading = (LoadingPopupView)
                    new XPopup.Builder(getContext())
                            .dismissOnBackPressed(false)
                            .isLightNavigationBar(true)
                            .dismissOnTouchOutside(false)
                            .asLoading("手机号码校验中...", LoadingPopupView.Style.ProgressBar)
                            .show();
        }
        checkLoading.setStyle(LoadingPopupView.Style.ProgressBar);
        checkLoading.show();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_custom_add;
    }

    @Override
    protected String getTitle() {
        return "添加客户";
    }
}
