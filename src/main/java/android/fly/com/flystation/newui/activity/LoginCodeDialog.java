/*
 * Dialog that shows a phone number, lets the user request a check code for it and type the code
 * in. It does not log in by itself: confirming hands the code and the dialog to OnLoginListener,
 * so the caller sends the request and decides when to dismiss the dialog. The phone number comes
 * from setUserName and is used both as the label and as the target of the code request.
 */
package android.fly.com.flystation.newui.activity;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.result.SendCheckCodeResult;
import android.fly.com.flystation.dialog.BaseDialogFragment;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.UserModel;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.util.MobileUtils;
import com.peldevo.core.widgets.CountdownView;

import io.reactivex.disposables.Disposable;

public class LoginCodeDialog extends BaseDialogFragment {

    public interface OnLoginListener {
        /**
         * Receives the dialog as well as the code, so the caller can close it after a successful
         * login and leave it open after a failure.
         */
        void onConfirm(LoginCodeDialog dialog, String code);
    }

    private OnLoginListener onLoginListener;

    public LoginCodeDialog setOnLoginListener(OnLoginListener onLoginListener) {
        this.onLoginListener = onLoginListener;
        return this;
    }

    private TextView tvUserName;
    private AppCompatEditText etCode;
    private CountdownView cvSendMessage;

    private Button btnConfirm;
    private Button btnCancel;

    private String userName;

    /**
     * Must be called before the dialog is shown, because initView copies userName into the label
     * and the send button reads it.
     */
    public LoginCodeDialog setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public LoginCodeDialog() {
    }

    public static LoginCodeDialog newInstance() {
        Bundle args = new Bundle();
        LoginCodeDialog fragment = new LoginCodeDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_login_code;
    }

    @Override
    protected void initView(View view) {
        tvUserName = findViewById(R.id.tvUserName);
        etCode = findViewById(R.id.etCode);
        cvSendMessage = findViewById(R.id.cvSendMessage);
        btnConfirm = findViewById(R.id.btnConfirm);
        btnCancel = findViewById(R.id.btnCancel);
        tvUserName.setText(userName);
        btnCancel.setOnClickListener(v -> {
            dismiss();
        });
        cvSendMessage.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            seanCheckCode(userName);
        });
        btnConfirm.setOnClickListener(v -> {
            String code = getTextString(etCode);
            // An empty code is rejected with a message. If no listener is set, a non-empty code
            // does nothing.
            if (StringUtils.isEmpty(code)) {
                showShort("请输入验证码");
            } else {
                if (onLoginListener != null) {
                    onLoginListener.onConfirm(this, code);
                }
            }
        });
    }

    /**
     * The same phone checks as LoginActivity.login are applied before the request; either failure
     * shows a message and sends nothing.
     */
    private void seanCheckCode(String userName) {
        if (StringUtils.isEmpty(userName)) {
            showShort("请输入手机号码！");
            return;
        }
        if (!MobileUtils.isMobile(userName)) {
            showShort("手机号码不正确，请检查！");
            return;
        }
        UserModel.getInstance().sendCheckCode(1, userName).subscribe(new ToastObserver<String>() {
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
                        // The countdown starts only after the server accepts the request, so a
                        // failed send leaves the button ready to use again.
                        cvSendMessage.start();
                    } else {
                        showShort(result.getMessage());
                    }
                } catch (JSONException e) {
                    // A response that cannot be parsed is only printed; the user sees no message
                    // and the countdown does not start.
                    e.printStackTrace();
                }
            }
        });
    }
}
