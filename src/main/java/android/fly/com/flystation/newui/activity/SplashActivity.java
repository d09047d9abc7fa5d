/*
 * Runs the app's startup gate: it first checks a stored privacy-consent flag and, if it is
 * missing, shows a consent dialog with links to the agreement texts. Accepting stores the flag,
 * initializes the app's services and continues. Refusing opens a second, non-cancelable prompt
 * that either accepts or closes the screen. Once consent exists, a stored token decides the route:
 * with no token it opens the login screen, otherwise it tries an automatic login and opens the
 * main screen or the login screen depending on the parsed result. Both routes finish this activity
 * after a short delay.
 */
package android.fly.com.flystation.newui.activity;

import android.content.Intent;
import android.fly.com.flystation.MyApplication;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.result.LoginResult;
import android.fly.com.flystation.dialog.AgreeUserPrivacyDialog;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.dialog.StationLoginAgreementDialog;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.index.Index;
import android.fly.com.flystation.newmodel.UserModel;
import android.fly.com.flystation.util.SPHelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.StringUtils;
import com.gyf.immersionbar.ImmersionBar;

import io.reactivex.disposables.Disposable;

public class SplashActivity extends BaseActivity {

    /**
     * 用户隐私对话框
     */
    private AgreeUserPrivacyDialog agreeUserPrivacyDialog;

    @Override
    protected void initStatusBar() {
        // Lays the rlContent view out below the status bar and colors the navigation bar with the
        // primary color.
        ImmersionBar.with(this)
                .titleBar(R.id.rlContent)
                .navigationBarColor(R.color.primaryColor)
                .init();
    }

    @Override
    protected void initViews() {
        // This screen has no widgets to bind; building the views only starts the consent check,
        // which in turn starts routing.
        showAgreeUserPrivacy();
    }

    /**
     * 显示用户隐私对话框
     */
    private void showAgreeUserPrivacy() {
        if (!SPHelper.isAgreeUserPrivacy()) {
            // The dialog is built once and kept, so later calls reuse the same instance and
            // listener.
            if (agreeUserPrivacyDialog == null) {
                agreeUserPrivacyDialog = AgreeUserPrivacyDialog.newInstance().setOnAgreeUserPrivacyListener(new AgreeUserPrivacyDialog.OnAgreeUserPrivacyListener() {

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
            // Guards against showing the same dialog fragment twice if this runs while it is
            // already on screen.
            if (!agreeUserPrivacyDialog.isShow()) {
                agreeUserPrivacyDialog.show(getSupportFragmentManager(), "AgreeUserPrivacyDialog");
            }
        } else {
            // Consent was given on an earlier launch, so no dialog is shown and routing starts at
            // once.
            onNext();
        }
    }

    private void onNext() {
        String token = SPHelper.getToken();
        // A null or empty stored token means there is nothing to log in with, so the user goes to
        // the login screen.
        if (StringUtils.isEmpty(token)) {
            startLoginActivity();
        } else {
            // 自动登录
            autoLogin(token);
        }
    }

    /**
     * 同意用户隐私
     */
    private void agreeUserPrivacy() {
        // The flag is saved before anything else so that the next launch goes straight to onNext
        // without the dialog.
        SPHelper.saveAgreeUserPrivacy(true);
        // 初始化一次云推送服务
        MyApplication.getInstance().initCloudChannel();
        // These services are started only after consent is stored, and routing continues once they
        // are set up.
        MyApplication.getInstance().initMap();
        MyApplication.getInstance().initBugly();
        MyApplication.getInstance().initWechat();
        onNext();
    }

    /**
     * 不同意进行重提示
     */
    private void showReConfirmDialog() {
        // Cannot be dismissed by tapping outside or pressing back, so the user must choose:
        // "agree" runs the same path as the first dialog, and "still refuse" closes the activity.
        CommonDialog.newInstance()
                .setCanCancelable(false)
                .setTitle("温馨提示")
                .setMessage("根据相关法律法规，您同意后即可以继续使用晨光应用的服务。我们会严格保护你的信息安全，若你仍然拒绝，将无法使用我们的服务。\n如你同意，点击“同意”开始接受我们的服务。")
                .setPositive("同意", dialog -> agreeUserPrivacy())
                .setNegative("仍然拒绝", dialog -> finish())
                .show(getSupportFragmentManager(), "ReConfirmDialog");
    }


    /**
     * 自动登录
     */
    private void autoLogin(String token) {
        // If a user session is already present, no request is made and the main screen opens
        // directly.
        if (!isLogin()) {
            UserModel.getInstance()
                    .autoLogin(token)
                    .subscribe(new ToastObserver<String>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                            // The request's Disposable is handed to the activity's addDisposable
                            // so the activity keeps track of it.
                            addDisposable(disposable);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Any failure of the request, such as a network error, sends the user
                            // to login with an expired-session message.
                            startLoginActivity();
                            showShort("登录失效，请重新登录！");
                        }

                        @Override
                        public void onNext(String s) {
                            try {
                                // A parsed result without success goes to login with no message; a
                                // body that is not valid JSON goes to login with a message.
                                LoginResult loginResult = JSON.parseObject(s, LoginResult.class);
                                if (loginResult.isSuccess()) {
                                    MyApplication.getInstance().setUser(loginResult.getRowUser());
                                    startMainActivity();
                                } else {
                                    startLoginActivity();
                                }
                            } catch (JSONException e) {
                                startLoginActivity();
                                showShort("登录失效，请重新登录");
                            }
                        }
                    });
        } else {
            startMainActivity();
        }
    }

    private void startLoginActivity() {
        // Waits 1000 ms, then opens login and finishes, so the splash screen does not stay behind
        // it in the back stack.
        postDelayed(() -> {
            LoginActivity.start(getThis());
            finish();
        }, 1000);
    }

    private void startMainActivity() {
        // Uses a shorter 500 ms delay than the login route before opening the main screen and
        // finishing.
        postDelayed(() -> {
            startActivity(new Intent(getThis(), Index.class));
            finish();
        }, 500);
    }


    @Override
    protected int getContentViewId() {
        return R.layout.act_splash;
    }
}
