/*
 * Dialog asking the user to accept the agreement and privacy terms. BaseDialogFragment inflates
 * the layout and calls initView, which wires the clicks. Confirm reports onAgree and cancel
 * reports onDisagree, and both then close the dialog. The two text links only report a click and
 * leave the dialog open.
 */
package android.fly.com.flystation.dialog;

import android.fly.com.flystation.R;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 用户隐私协议
 */
public class AgreeUserPrivacyDialog extends BaseDialogFragment {

    private TextView tvUserAgreement;
    private TextView tvUserPrivacy;
    private Button btnConfirm;
    private Button btnCancel;

    private OnAgreeUserPrivacyListener listener;

    public AgreeUserPrivacyDialog() {

    }

    public static AgreeUserPrivacyDialog newInstance() {
        return new AgreeUserPrivacyDialog();
    }

    /**
     * Returns this so the call can be chained after newInstance(). The handlers read the field at
     * click time, so with no listener the buttons just close the dialog and the links do nothing.
     */
    public AgreeUserPrivacyDialog setOnAgreeUserPrivacyListener(OnAgreeUserPrivacyListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_agree_user_privacy;
    }

    @Override
    protected void initView(View layout) {
        this.tvUserAgreement = findViewById(R.id.tvUserAgreement);
        this.tvUserPrivacy = findViewById(R.id.tvUserPrivacy);
        this.btnConfirm = findViewById(R.id.btnConfirm);
        this.btnCancel = findViewById(R.id.btnCancel);
        btnConfirm.setOnClickListener(v -> {
            if (null != listener) {
                listener.onAgree();
            }
            dismiss();
        });
        btnCancel.setOnClickListener(v -> {
            if (null != listener) {
                listener.onDisagree();
            }
            dismiss();
        });
        // Unlike the buttons, the links never dismiss, so the dialog is still up after the
        // callback returns.
        tvUserAgreement.setOnClickListener(v -> {
            if (null != listener) {
                listener.onUserAgreementClick();
            }
        });
        tvUserPrivacy.setOnClickListener(v -> {
            if (null != listener) {
                listener.onUserPrivacyClick();
            }
        });
    }

    public interface OnAgreeUserPrivacyListener {
        void onAgree();

        void onDisagree();

        void onUserAgreementClick();

        void onUserPrivacyClick();
    }
}
