/*
 * Adds a customer starting from a mobile number. The entered number is first checked locally for a
 * valid mobile format. It is then sent to the server, which reports whether it may be registered.
 * If it may, a bottom list asks for the customer type and opens the ordinary or large customer
 * form with the number. A loading popup covers the server check. The activity also listens on the
 * event bus and finishes itself when a CustomAddSuccessEvent is posted.
 */
package android.fly.com.flystation.newui.customer;

import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.result.CheckRegisterResult;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.UserModel;
import android.fly.com.flystation.newui.customer.event.CustomAddSuccessEvent;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.KeyboardUtils;
import com.peldevo.core.util.MobileUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomAddActivity extends BaseActivity {

    /**
     * The Intent is built from the fragment's host activity, but it is started through the
     * fragment.
     */
    public static void start(Fragment context) {
        context.startActivity(new Intent(context.getActivity(), CustomAddActivity.class));
    }

    /**
     * Delivered on the main thread, so finish() runs safely from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCustomAddSuccess(CustomAddSuccessEvent customAddSuccessEvent) {
        finish();
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    private AppCompatEditText etMobile;

    private TextView tvNext;

    /**
     * The order matters: index 0 opens the ordinary customer form and index 1 the large customer
     * form.
     */
    private final String[] CUSTOMER_TYPE = new String[]{"普通客户", "大客户"};

    /**
     * Created on the first check and reused afterwards. It stays null until then, which is why
     * hideCheckLoading tests it.
     */
    private LoadingPopupView checkLoading;

    @Override
    protected void initViews() {
        etMobile = findViewById(R.id.etMobile);
        tvNext = findViewById(R.id.tvNext);
        // The keyboard is hidden before the customer list opens, so it does not stay over the next
        // screen.
        findViewById(R.id.ivMore).setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            CustomListActivity.start(CustomAddActivity.this);
        });
        tvNext.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            String mobile = getTextString(etMobile);
            // Only numbers that pass the local format check are sent to the server. Any other
            // input gets a short prompt instead.
            if (MobileUtils.isMobile(mobile)) {
                checkRegister(mobile);
            } else {
                showShort("请输入正确的手机号");
            }
        });
    }

    /**
     * The server replies with a raw JSON string that is parsed here. A parse error is caught and
     * reported through showParseFail.
     */
    private void checkRegister(final String mobile) {
        showCheckLoading();
        UserModel.getInstance().checkRegister(mobile).subscribe(new ToastObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                // The subscription is handed to the activity's disposable collection.
                addDisposable(d);
            }

            @Override
            public void onFinish() {
                hideCheckLoading();
            }

            @Override
            public void onNext(String result) {
                try {
                    CheckRegisterResult checkResult = JSON.parseObject(result, CheckRegisterResult.class);
                    if (checkResult.isSuccess()) {
                        // Even a successful response needs isRegAllowed equal to 1. Any other
                        // value means the number is already registered.
                        if (checkResult.getIsRegAllowed() == 1) {
                            showCustomerTypeSelectDialog(mobile);
                        } else {
                            showNoteMessage("该手机号已注册");
                        }
                    } else {
                        // A failure caused by a lost login goes to noLoginCheck. Any other failure
                        // shows the server's message.
                        if (checkResult.isNoLogin()) {
                            CustomAddActivity.this.noLoginCheck();
                        } else {
                            showShort(checkResult.getMessage());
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
     * The popup is destroyed on dismiss, so a new one is built for every allowed number.
     */
    private void showCustomerTypeSelectDialog(final String mobile) {
        new XPopup.Builder(getThis())
                .isViewMode(true)
                .isDestroyOnDismiss(true)
                .asBottomList("请选择客户类型", CUSTOMER_TYPE, null, (position, text) -> {
                    // Positions follow CUSTOMER_TYPE, and the checked number is passed on to the
                    // chosen form.
                    if (position == 0) {
                        CustomAddNormalActivity.start(getThis(), mobile);
                    } else if (position == 1) {
                        CustomAddBigActivity.start(getThis(), mobile);
                    }
                }).show();
    }


    private void hideCheckLoading() {
        if (checkLoading != null) {
            checkLoading.dismiss();
        }
    }

    private void showCheckLoading() {
        // Back presses and outside touches cannot dismiss it, so the user waits for the check to
        // end.
        if (checkLoading == null) {
            checkLoading = (LoadingPopupView) new XPopup.Builder(getThis())
                    .dismissOnBackPressed(false).isLightNavigationBar(true)
                    .dismissOnTouchOutside(false)
                    .asLoading("手机号码校验中...", LoadingPopupView.Style.ProgressBar)
                    .show();
        }
        // The style is reset and the popup shown again on every call, so a popup reused from an
        // earlier check reappears.
        checkLoading.setStyle(LoadingPopupView.Style.ProgressBar);
        checkLoading.show();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_custom_add;
    }

    @Override
    protected String getNavTitle() {
        return "添加客户";
    }
}
