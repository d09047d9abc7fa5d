/*
 * Shows a phone and password form, prefilled with the saved user name, and checks the input in
 * order before making one network call. On a successful answer it stores the user in
 * MyApplication, sends the UserLogin broadcast and posts a LoginEvent, then removes itself from
 * its parent fragment manager. While the form is shown, back presses are consumed.
 */
package android.fly.com.flystation.ui.user;

import android.content.Intent;
import android.fly.com.flystation.MyApplication;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.RowUser;
import android.fly.com.flystation.data.event.LoginEvent;
import android.fly.com.flystation.data.result.LoginResult;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.UserModel;
import android.fly.com.flystation.util.SPHelper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.util.MobileUtils;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.disposables.Disposable;

/**
 * The login page that StationUtils.checkLogin puts over the index page when nobody is logged in:
 * phone number and password, checked as LoginActivity checks them; on success the user is kept,
 * the login is announced and the page removes itself.
 */
public class LoginFragment extends BaseFragment {

    public static final String TAG = "LoginFragment";

    private EditText etUserName;
    private EditText etPassword;

    @Override
    protected int getContentViewId() {
        return R.layout.fg_login;
    }

    @Override
    protected String getTitle() {
        return "登录";
    }

    @Override
    protected boolean showBackNav() {
        return false;
    }

    @Override
    protected void initViews(View rootView) {
        etUserName = findViewById(R.id.etUserName);
        etPassword = findViewById(R.id.etPassword);
        Button btnLogin = findViewById(R.id.btnLogin);
        // The last saved user name is filled in, so a returning user only needs to type the
        // password.
        etUserName.setText(SPHelper.getUserName());
        btnLogin.setOnClickListener(v -> login());
    }

    @Override
    protected boolean onBackPressed() {
        // Nothing is shown under this page until someone logs in.
        return true;
    }

    private void login() {
        String userName = getTextString(etUserName);
        // Checks run in order: empty number, bad number format, empty password; the first that
        // fails shows a toast, focuses its field and stops the login.
        if (StringUtils.isEmpty(userName)) {
            showShort("请输入您的手机号码！");
            etUserName.requestFocus();
            return;
        }
        if (!MobileUtils.isMobile(userName)) {
            showShort("手机号码不正确，请检查！");
            etUserName.requestFocus();
            return;
        }
        String password = getTextString(etPassword);
        if (StringUtils.isEmpty(password)) {
            showShort("请输入您的登录密码！");
            etPassword.requestFocus();
            return;
        }
        // The indicator shown here is hidden again in onFinish, whatever the outcome.
        showLoading();
        // The number and password go with the saved Ali device id; the third argument is passed as
        // an empty string.
        UserModel.getInstance().login(userName, password, "", SPHelper.getAliDeviceID()).subscribe(new ToastObserver<String>() {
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
                try {
                    LoginResult result = JSON.parseObject(returnText, LoginResult.class);
                    // Success alone is not enough: without a user row, the answer is treated as a
                    // failure and its message is shown.
                    if (result.isSuccess() && result.getRowUser() != null) {
                        RowUser rowUser = result.getRowUser();
                        // The user is stored before anyone is told about the login, so receivers
                        // of the broadcast and the event can already read it.
                        MyApplication.getInstance().setUser(rowUser);
                        Intent data = new Intent("android.fly.com.flystation.UserLogin");
                        data.putExtra("Result", "Success");
                        sendBroadcast(data);
                        EventBus.getDefault().post(new LoginEvent(true));
                        // commitAllowingStateLoss lets the removal go through even if the answer
                        // arrives after the host has saved its state.
                        getParentFragmentManager().beginTransaction().remove(LoginFragment.this).commitAllowingStateLoss();
                    } else {
                        showShort(result.getMessage());
                    }
                } catch (Exception e) {
                    // Any exception while parsing or handling the answer, a null result included,
                    // shows the generic network-failure toast.
                    showShort("网络加载失败，请稍后再试！");
                }
            }
        });
    }
}
