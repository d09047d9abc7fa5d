package android.fly.com.flystation.ui.user;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.result.CommonResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.UserModel;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;

import io.reactivex.disposables.Disposable;

/**
 * 密码修改: the fragment form of newui/me/ChangePasswordActivity, opened from the user settings
 * page; same layout, checks and request.
 */
public class ChangePasswordFragment extends BaseFragment {

    private EditText passwordOldEditText;
    private EditText passwordNewEditText;
    private EditText passwordNewReEditText;

    @Override
    protected int getContentViewId() {
        return R.layout.fg_change_password;
    }

    @Override
    protected String getTitle() {
        return "密码修改";
    }

    @Override
    protected void initViews(View rootView) {
        passwordOldEditText = findViewById(R.id.PasswordOld);
        passwordNewEditText = findViewById(R.id.PasswordNew);
        passwordNewReEditText = findViewById(R.id.PasswordRe);
        Button submitButton = findViewById(R.id.SubmitButton);
        submitButton.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            submitButtonOnClick();
        });
    }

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
        if (!StringUtils.equals(passwordNew, passwordNewRe)) {
            showShort("两次输入的密码不一致！");
            passwordNewReEditText.requestFocus();
            return;
        }
        changePassword(passwordOld, passwordNew);
    }

    private void changePassword(String passwordOld, String passwordNew) {
        showLoading();
        UserModel.getInstance().changePassword(passwordOld, passwordNew)
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                    }

                    @Override
                    public void onNext(@NonNull String returnStr) {
                        try {
                            CommonResult commonResult = JSON.parseObject(returnStr, CommonResult.class);
                            if (commonResult.isSuccess()) {
                                CommonDialog.newInstance()
                                        .setTitle("温馨提示")
                                        .setMessage("您的密码已修改成功，请重新登录")
                                        .setAlone(true)
                                        .setCanCancelable(false)
                                        .setPositive("我知道了", dialog -> startLoginActivityWithOutLogin())
                                        .show(getChildFragmentManager(), "CommonDialog");
                            } else if (commonResult.isNoLogin()) {
                                noLoginCheck();
                            } else {
                                showShort(commonResult.getMessage());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showParseFail();
                        }
                    }
                });
    }
}
