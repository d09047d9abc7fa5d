/*
 * Lets the user change their password. The submit button hides the keyboard, submitButtonOnClick
 * validates the three fields, and, if they pass, changePassword sends the old and new values
 * through UserModel. A loading popup covers the request. Success ends in a dialog that cannot be
 * cancelled and sends the user to the login screen, as its message asks them to log in again.
 */
package android.fly.com.flystation.newui.me;

import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.result.CommonResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.UserModel;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;

import io.reactivex.disposables.Disposable;

public class ChangePasswordActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, ChangePasswordActivity.class);
        context.startActivity(intent);
    }

    private EditText passwordOldEditText;
    private EditText passwordNewEditText;
    private EditText passwordNewReEditText;
    private Button submitButton;
    /**
     * Created on the first showConfirmLoading call and reused for later submissions.
     */
    private LoadingPopupView loadingConfirmPopupView;

    @Override
    protected int getContentViewId() {
        return R.layout.fg_change_password;
    }

    @Override
    protected String getNavTitle() {
        return "密码修改";
    }

    @Override
    protected void initViews() {
        passwordOldEditText = findViewById(R.id.PasswordOld);
        passwordNewEditText = findViewById(R.id.PasswordNew);
        passwordNewReEditText = findViewById(R.id.PasswordRe);
        submitButton = findViewById(R.id.SubmitButton);
        submitButton.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            submitButtonOnClick();
        });
    }

    /**
     * Checks run in order and stop at the first failure with a toast. Except for the old password,
     * they also move focus to the field at fault. The order is: old password present, new password
     * present and at least 6 characters, confirmation present and equal. Example: a new password
     * of abc12 fails the length check (5 < 6) before the confirmation field is even read.
     */
    private void submitButtonOnClick() {
        String passwordOld = getTextString(passwordOldEditText);
        if (StringUtils.isEmpty(passwordOld)) {
            showShort("请输入当前正在使用的密码！");
            return;
        }
        String passwordNew = getTextString(passwordNewEditText);
        if (StringUtils.isEmpty(passwordNew)) {
            showShort("请输入新的密码！");
            passwordNewEditText.requestFocus();
            return;
        }
        if (StringUtils.length(passwordNew) < 6) {
            showShort("密码长度不能少于6位！");
            passwordNewEditText.requestFocus();
            return;
        }
        String passwordNewRe = getTextString(passwordNewReEditText);
        if (StringUtils.isEmpty(passwordNewRe)) {
            showShort("请再次输入新密码！");
            passwordNewReEditText.requestFocus();
            return;
        }
        // The comparison is exact and case-sensitive, so Abc123 and abc123 are rejected as
        // different.
        if (!StringUtils.equals(passwordNew, passwordNewRe)) {
            showShort("两次输入的密码不一致！");
            passwordNewReEditText.requestFocus();
            return;
        }
        changePassword(passwordOld, passwordNew);
    }

    /**
     * Performs no validation of its own; the checks live in submitButtonOnClick.
     */
    public void changePassword(String passwordOld, String passwordNew) {
        showConfirmLoading();
        UserModel.getInstance().changePassword(passwordOld, passwordNew)
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    public void onFinish() {
                        // Hides the popup opened by showConfirmLoading at the start of
                        // changePassword.
                        hideConfirmLoading();
                    }

                    @Override
                    public void onNext(@NonNull String returnStr) {
                        try {
                            // On success it shows the re-login dialog. A not-logged-in reply goes
                            // to noLoginCheck, any other failure shows the server message, and
                            // unparseable text shows the parse-failure toast.
                            CommonResult commonResult = JSON.parseObject(returnStr, CommonResult.class);

                            if (commonResult.isSuccess()) {
                                showChangeSuccessDialog();
                            } else {
                                if (commonResult.isNoLogin()) {
                                    noLoginCheck();
                                } else {
                                    showShort(commonResult.getMessage());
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
     * The dialog is marked not cancelable, so its positive button, which calls
     * startLoginActivityWithOutLogin, is the way forward after a successful change.
     */
    protected void showChangeSuccessDialog() {
        CommonDialog.newInstance()
                .setTitle("温馨提示")
                .setMessage("您的密码已修改成功，请重新登录")
                .setAlone(true)
                .setCanCancelable(false)
                .setPositive("我知道了", dialog -> startLoginActivityWithOutLogin())
                .setCanCancelable(false)
                .show(getSupportFragmentManager(), "CommonDialog");
    }

    /**
     * On the first call the popup is built and shown, with back press set not to dismiss it. Every
     * call then resets its style to the progress bar and shows it again, so one instance serves
     * repeated submissions.
     */
    protected void showConfirmLoading() {
        if (loadingConfirmPopupView == null) {
            loadingConfirmPopupView = (LoadingPopupView) new XPopup.Builder(getThis())
                    .dismissOnBackPressed(false)
                    .isLightNavigationBar(true)
                    .asLoading("数据提交中...", LoadingPopupView.Style.ProgressBar).show();
        }
        loadingConfirmPopupView.setStyle(LoadingPopupView.Style.ProgressBar);
        loadingConfirmPopupView.show();
    }

    /**
     * Does nothing if the popup was never created.
     */
    protected void hideConfirmLoading() {
        if (loadingConfirmPopupView != null) {
            loadingConfirmPopupView.dismiss();
        }
    }
}
