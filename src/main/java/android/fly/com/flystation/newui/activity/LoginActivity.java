/*
 * Login screen that checks the phone number and password and sends them, with the saved device ID,
 * to the login service. If the server answers with result 2, a LoginCodeDialog asks for a check
 * code and the same login call runs again with that code; the dialog is closed only when login
 * succeeds. On success the user is stored, a broadcast is sent, Index is opened, this screen
 * finishes and a LoginEvent is posted. On start the last user name is filled in and, until the
 * user has agreed, a privacy consent dialog is shown. Agreeing saves the flag and runs the
 * application's SDK setup. Refusing twice closes the screen.
 */
package android.fly.com.flystation.newui.activity;

import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.MyApplication;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.constants.AppConstants;
import android.fly.com.flystation.data.RowUser;
import android.fly.com.flystation.data.event.LoginEvent;
import android.fly.com.flystation.data.result.LoginResult;
import android.fly.com.flystation.dialog.AgreeUserPrivacyDialog;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.dialog.StationLoginAgreementDialog;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.index.Index;
import android.fly.com.flystation.newmodel.UserModel;
import android.fly.com.flystation.util.SPHelper;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.util.MobileUtils;
import com.peldevo.core.widgets.ClearEditText;
import com.peldevo.core.widgets.PasswordEditText;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录页
 */

public class LoginActivity extends BaseActivity {

    private TextView tvAppVersion;
    private ClearEditText etUserName;
    private PasswordEditText etPassword;
    private Button btnLogin;

    /**
     * 同意用户隐私弹出窗口
     */
    private AgreeUserPrivacyDialog agreeUserPrivacyDialog;

    public static void start(Context context) {
        Intent login = new Intent(context, LoginActivity.class);
        context.startActivity(login);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.act_login;
    }

    @Override
    protected void initViews() {
        tvAppVersion = findViewById(R.id.tvAppVersion);
        etUserName = findViewById(R.id.etUserName);
        etPassword = findViewById(R.id.etPassword);
        btnLogin = findViewById(R.id.btnLogin);

        //设置当前版本号
        String versionName = AppConstants.APP_VERSION_NAME;
        // The label is built from AppConstants.APP_VERSION_NAME, with a "V" before it.
        tvAppVersion.setText("供水站端 V" + versionName);
        //登录按钮点击事件
        btnLogin.setOnClickListener(view -> {
            //如果键盘是打开的，关闭键盘
            KeyboardUtils.hideSoftInput(view);
            //登录操作
            login();
        });
        // Fills in the user name saved by SPHelper; the field stays blank if none is stored.
        setDefaultLoginValue();
        showAgreeUserPrivacy();
    }

    private void setDefaultLoginValue() {
        String userName = SPHelper.getUserName();
        if (!StringUtils.isEmpty(userName)) {
            etUserName.setText(userName);
        }
    }

    /**
     * 显示同意用户隐私对话框
     */
    private void showAgreeUserPrivacy() {
        if (!SPHelper.isAgreeUserPrivacy()) {
            // The consent dialog and its listener are built once and then reused if this method
            // runs again.
            if (agreeUserPrivacyDialog == null) {
                agreeUserPrivacyDialog = AgreeUserPrivacyDialog.newInstance();
                agreeUserPrivacyDialog.setOnAgreeUserPrivacyListener(new AgreeUserPrivacyDialog.OnAgreeUserPrivacyListener() {
                    @Override
                    public void onUserAgreementClick() {
                        StationLoginAgreementDialog.newInstance("用户服务协议", StationLoginAgreementDialog.KIND_USER_AGREEMENT).show(getSupportFragmentManager(), "UserAgreement");
                    }

                    @Override
                    public void onUserPrivacyClick() {
                        StationLoginAgreementDialog.newInstance("隐私政策", StationLoginAgreementDialog.KIND_USER_PRIVACY).show(getSupportFragmentManager(), "UserPrivacy");
                    }

                    @Override
                    public void onAgree() {
                        agreeUserPrivacy();
                    }

                    @Override
                    public void onDisagree() {
                        showReConfirmDialog();
                    }
                });
            }
            // The isShow check keeps the same dialog fragment from being shown a second time while
            // it is already open.
            if (!agreeUserPrivacyDialog.isShow()) {
                agreeUserPrivacyDialog.show(getSupportFragmentManager(), "AgreeUserPrivacyDialog");
            }
        }
    }

    private void agreeUserPrivacy() {
        // The flag is saved before the application's initCloudChannel, initMap, initBugly and
        // initWechat run, so later launches skip the consent dialog.
        SPHelper.saveAgreeUserPrivacy(true);
        MyApplication.getInstance().initCloudChannel();
        MyApplication.getInstance().initMap();
        MyApplication.getInstance().initBugly();
        MyApplication.getInstance().initWechat();
    }

    private void showReConfirmDialog() {
        // This dialog cannot be cancelled, so the user has to choose. "同意" runs the same
        // agreeUserPrivacy as the first dialog, and "仍然拒绝" finishes this activity.
        CommonDialog.newInstance().setCanCancelable(false)
                .setTitle("温馨提示")
                .setMessage("根据相关法律法规，您同意后即可以继续使用清源供水站的服务。我们会严格保护你的信息安全，若你仍然拒绝，将无法使用我们的服务。\n如你同意，点击“同意”开始接受我们的服务。")
                .setPositive("同意",dialog -> agreeUserPrivacy())
                .setNegative("仍然拒绝", dialog -> finish())
                .show(getSupportFragmentManager(), "ReConfirmDialog");

    }

    private LoadingPopupView loadingLoginPopupView;

    @Override
    protected void showLoading() {
        // The popup is built once, with back-press dismissal off so a login in progress cannot be
        // hidden. Later calls reuse it.
        if (loadingLoginPopupView == null) {
            loadingLoginPopupView = (LoadingPopupView) new XPopup.Builder(this).dismissOnBackPressed(false).isLightNavigationBar(true).asLoading("登录中...", LoadingPopupView.Style.ProgressBar).show();
        }
        // The style is set again each time, so the popup always shows the progress bar before it
        // is shown.
        loadingLoginPopupView.setStyle(LoadingPopupView.Style.ProgressBar);
        loadingLoginPopupView.show();
    }

    @Override
    protected void hideLoading() {
        if (loadingLoginPopupView != null) {
            loadingLoginPopupView.dismiss();
        }
    }

    /**
     * 登录
     */
    private void login() {
        // The checks run in order: empty phone, then invalid phone, then empty password. The first
        // one that fails shows a message, focuses that field and returns without sending a
        // request.
        String userName = getTextString(etUserName);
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
        // The first attempt has no check code and no code dialog; both are filled in only when
        // login is retried from LoginCodeDialog.
        login(userName, password, "", null);
    }

    /**
     * dialog is the code dialog that supplied checkCode, or null. It is dismissed only on success,
     * so the user can correct a wrong code in the same dialog.
     */
    private void login(String userName, String password, String checkCode, LoginCodeDialog dialog) {
        // The loading popup shown here is hidden in onFinish.
        showLoading();
        UserModel.getInstance().login(userName, password, checkCode, SPHelper.getAliDeviceID()).subscribe(new ToastObserver<String>() {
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
                    // Result 2 is checked before success and means a check code is needed. Each
                    // such answer opens a LoginCodeDialog for the same credentials.
                    if (result.getResult() == 2) {
                        showCodeDialog(userName, password);
                    } else if (result.isSuccess() && result.getRowUser() != null) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        RowUser rowUser = result.getRowUser();
                        //记录用户信息
                        MyApplication.getInstance().setUser(rowUser);
                        // The intent carries only the extra "Result" = "Success"; it has no action
                        // or target set here.
                        Intent data = new Intent();
                        data.putExtra("Result", "Success");
                        sendBroadcast(data);
                        // The main screen is started and this activity finishes before LoginEvent
                        // is posted.
                        startMainActivity();
                        EventBus.getDefault().post(new LoginEvent(true));
                    } else {
                        showShort(result.getMessage());
                    }
                } catch (Exception e) {
                    // Any parsing or handling error shows the same generic failure message.
                    showShort("网络加载失败，请稍后再试！");
                }
            }
        });
    }

    private void showCodeDialog(String userName, String password) {
        // Confirming in the code dialog calls login again with the stored phone and password plus
        // the code entered, and passes the dialog so it can be dismissed on success.
        LoginCodeDialog.newInstance().setUserName(userName).setOnLoginListener((dialog, code) -> {
            login(userName, password, code, dialog);
        }).show(getSupportFragmentManager(), "showCodeDialog");
    }

    private void startMainActivity() {
        // finish() takes the login screen off the back stack, so Back from Index does not return
        // here.
        startActivity(new Intent(this, Index.class));
        finish();
    }


}
