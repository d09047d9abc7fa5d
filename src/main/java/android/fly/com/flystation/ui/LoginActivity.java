/*
 * Shows the phone-number login screen and first asks for agreement to the user agreement and
 * privacy policy if that agreement has not been saved. initViews wires the login button, prefills
 * the last login name and starts the privacy check. Agreeing saves the flag and initialises push,
 * map, crash reporting and WeChat, while refusing a second time closes the screen. Login validates
 * the input, shows a loading popup and calls UserModel. On a successful JSON reply it stores the
 * user, sends a broadcast, opens MainActivity and posts a LoginEvent.
 */
package android.fly.com.flystation.ui;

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
import android.fly.com.flystation.index.Index;
import android.fly.com.flystation.model.UserModel;
import android.fly.com.flystation.ui.user.StationLoginAgreementFragment;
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

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseActivity {
    private ClearEditText etUserName;
    private PasswordEditText etPassword;
    private Button btnLogin;
    private TextView tvAppVersion;

    /**
     * Launches with a plain intent that carries no extras.
     */
    public static void start(Context context) {
        final Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        tvAppVersion = findViewById(R.id.tvAppVersion);
        etUserName = findViewById(R.id.etUserName);
        etPassword = findViewById(R.id.etPassword);
        btnLogin = findViewById(R.id.btnLogin);
        tvAppVersion.setText("供水站端 V" + AppConstants.APP_VERSION_NAME);
        // The keyboard is hidden before login runs, so it closes whether validation fails or the
        // request starts.
        btnLogin.setOnClickListener(view -> {
            KeyboardUtils.hideSoftInput(view);
            login();
        });
        // The prefill runs before the privacy check, so the saved name is already in place while
        // the dialog shows.
        setDefaultLoginValue();
        showAgreeUserPrivacy();
    }

    // 设置默认登录账号
    private void setDefaultLoginValue() {
        final String userName = SPHelper.getLastLoginName();
        if (!StringUtils.isEmpty(userName)) {
            etUserName.setText(userName);
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.act_login;
    }

    // 用户隐私政策
    private AgreeUserPrivacyDialog agreeUserPrivacyDialog;

    /**
     * Does nothing when agreement is already saved. Otherwise it builds the dialog once and reuses
     * it, showing it only when it is not already visible, so repeated calls do not stack copies.
     */
    private void showAgreeUserPrivacy() {
        if (SPHelper.isAgreeUserPrivacy()) {
        } else {
            if (agreeUserPrivacyDialog == null) {
                agreeUserPrivacyDialog = AgreeUserPrivacyDialog.newInstance()
                        .setOnAgreeUserPrivacyListener(new AgreeUserPrivacyDialog.OnAgreeUserPrivacyListener() {
                            @Override
                            public void onUserAgreementClick() {
                                StationLoginAgreementFragment.newInstance("用户服务协议", 1).show(getSupportFragmentManager(), "UserAgreement");
                            }

                            @Override
                            public void onUserPrivacyClick() {
                                StationLoginAgreementFragment.newInstance("隐私政策", 2).show(getSupportFragmentManager(), "UserPrivacy");
                            }

                            @Override
                            public void onAgree() {
                                agreeUserPrivacy();
                            }

                            @Override
                            public void onDisagree() {
                                // Declining does not close the screen directly; it opens a second
                                // confirmation dialog instead.
                                showReConfirmDialog();
                            }
                        });
            }
            if (!agreeUserPrivacyDialog.isShow()) {
                agreeUserPrivacyDialog.show(getSupportFragmentManager(), "AgreeUserPrivacyDialog");
            }
        }
    }

    // 用户同意隐私政策
    private void agreeUserPrivacy() {
        // The flag is saved first, so showAgreeUserPrivacy skips the dialog on later launches. The
        // services below are started here, once consent is recorded.
        SPHelper.saveAgreeUserPrivacy(true);
        MyApplication.getInstance().initCloudChannel();// 客户端推送
        MyApplication.getInstance().initMap(); // 初始化地图
        MyApplication.getInstance().initBugly();// 客户端崩溃统计
        MyApplication.getInstance().initWechat();// 初始化微信
    }

    // 二次确认协议
    private void showReConfirmDialog() {
        // The dialog cannot be cancelled, so the user must choose: agreeing takes the same path as
        // the first dialog, and refusing finishes the activity.
        CommonDialog.newInstance()
                .setCanCancelable(false)
                .setTitle("温馨提示")
                .setMessage("根据相关法律法规，您同意后即可以继续使用示例供水站的服务。我们会严格保护你的信息安全，若你仍然拒绝，将无法使用我们的服务。\n如你同意，点击“同意”开始接受我们的服务。")
                .setPositive("同意", dialog -> agreeUserPrivacy())
                .setNegative("仍然拒绝", dialog -> finish())
                .show(getSupportFragmentManager(), "ReConfirmDialog");
    }

    /**
     * Checks run in order: empty number, number format, empty password. The first failure shows a
     * toast, focuses that field and stops. For example, a number rejected by MobileUtils.isMobile
     * never reaches the password check.
     */
    private void login() {
        final String userName = getTextString(etUserName);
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
        final String password = getTextString(etPassword);
        if (StringUtils.isEmpty(password)) {
            showShort("请输入您的登录密码！");
            etPassword.requestFocus();
            return;
        }
        showLoading();
        // The Ali device ID is sent with the credentials. The callback hides the loading popup
        // before handling the reply, so the popup closes on both success and failure.
        UserModel.getInstance().login(userName, password, SPHelper.getAliDeviceID(), returnText -> {
            hideLoading();
            loginCall(returnText);
        });
    }

    private void loginCall(final String returnText) {
        // An empty reply and a parse exception both show the same network-failure toast.
        if (!returnText.isEmpty()) {    // 返回成功
            try {
                final LoginResult loginResult = JSON.parseObject(returnText, LoginResult.class);
                // Success needs both the success flag and a user row; otherwise the server's
                // message is shown.
                if (loginResult.isSuccess() && loginResult.getRowUser() != null) {
                    final RowUser rowUser = loginResult.getRowUser();
                    // The user is stored on the application before the broadcast, the screen
                    // switch and the event, so all three follow the stored user.
                    MyApplication.getInstance().setUser(rowUser);
                    final Intent intent = new Intent();
                    intent.putExtra("Result", "Success");
                    sendBroadcast(intent);// 发送登录成功广播
                    startMainActivity();
                    EventBus.getDefault().post(new LoginEvent(true));
                } else {
                    showShort(loginResult.getMessage());
                }
            } catch (Exception e) {
                showShort("网络加载失败，请稍后再试！");
            }
        } else {
            showShort("网络加载失败，请稍后再试！");
        }
    }

    private void startIndexActivity() {
        startActivity(new Intent(this, Index.class));
        finish();
    }

    private void startMainActivity() {
        // finish removes the login screen, so pressing Back in MainActivity does not return to it.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Created on the first showLoading call and reused for later attempts.
     */
    private LoadingPopupView loadingLoginPopupView;

    protected void showLoading() {
        if (loadingLoginPopupView == null) {
            // Pressing Back does not dismiss it, so the popup stays until the login callback calls
            // hideLoading.
            loadingLoginPopupView = (LoadingPopupView) new XPopup.Builder(this)
                    .dismissOnBackPressed(false)
                    .isLightNavigationBar(true)
                    .asLoading("登录中...", LoadingPopupView.Style.ProgressBar)
                    .show();
        }
        // Runs on every call, so a reused popup is shown again with the progress-bar style.
        loadingLoginPopupView.setStyle(LoadingPopupView.Style.ProgressBar)
                .show();
    }

    protected void hideLoading() {
        if (loadingLoginPopupView != null) {
            loadingLoginPopupView.dismiss();
        }
    }
}
