/*
 * Generic confirm/cancel dialog configured through chained setters before it is shown. The values
 * are kept in fields and applied to the views in initView, once BaseDialogFragment inflates the
 * layout. Each button first closes the dialog when autoDismiss is true, then calls its listener
 * with this dialog. With autoDismiss false, a listener can keep the dialog open and close it
 * itself.
 */
package android.fly.com.flystation.dialog;

import android.fly.com.flystation.R;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;

public class CommonDialog extends BaseDialogFragment {

    public static final String TAG = "CommonDialog";

    private String mTitle;

    private String mMessage;

    private boolean mAlone;

    private boolean mShowNegative;

    private String mPositive;

    private String mNegative;

    private OnDialogClickListener onPositiveClickListener;

    private OnDialogClickListener onNegativeClickListener;

    private boolean autoDismiss = true;

    private TextView tvTitle;

    private TextView tvMessage;

    private Button btnConfirm;

    private Button btnCancel;

    public CommonDialog() {

    }

    public static CommonDialog newInstance() {
        Bundle args = new Bundle();
        CommonDialog fragment = new CommonDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Passes straight to DialogFragment.setCancelable. The base onStart still sets the dialog
     * itself non-cancelable.
     */
    public CommonDialog setCanCancelable(boolean canCancelable) {
        setCancelable(canCancelable);
        return this;
    }

    public CommonDialog setTitle(String title) {
        this.mTitle = title;
        return this;
    }

    /**
     * Unlike the title, the message also updates the view when it already exists, so it can change
     * while the dialog is showing.
     */
    public CommonDialog setMessage(String message) {
        mMessage = message;
        if (null != tvMessage) {
            tvMessage.setText(message);
        }
        return this;
    }

    /**
     * With alone set, only one button remains: cancel when showNegative is true, confirm
     * otherwise. showNegative has no effect without alone.
     */
    public CommonDialog setAlone(boolean alone) {
        this.mAlone = alone;
        return this;
    }

    public CommonDialog showNegative(boolean showNegative) {
        this.mShowNegative = showNegative;
        return this;
    }

    public CommonDialog setPositive(String positive, OnDialogClickListener onClickListener) {
        this.mPositive = positive;
        this.onPositiveClickListener = onClickListener;
        return this;
    }

    public CommonDialog setPositive(String positive) {
        this.mPositive = positive;
        return this;
    }

    public CommonDialog setPositive(OnDialogClickListener onClickListener) {
        this.onPositiveClickListener = onClickListener;
        return this;
    }

    public CommonDialog setNegative(String negative, OnDialogClickListener onClickListener) {
        this.mNegative = negative;
        this.onNegativeClickListener = onClickListener;
        return this;
    }

    public CommonDialog setNegative(String negative) {
        this.mNegative = negative;
        return this;
    }

    public CommonDialog setNegative(OnDialogClickListener onClickListener) {
        this.onNegativeClickListener = onClickListener;
        return this;
    }

    public CommonDialog setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_common;
    }

    @Override
    protected void initView(View layout) {
        tvTitle = layout.findViewById(R.id.tvTitle);
        tvMessage = layout.findViewById(R.id.tvMessage);
        btnConfirm = layout.findViewById(R.id.btnConfirm);
        btnCancel = layout.findViewById(R.id.btnCancel);
        // A null or empty label keeps the button text from the layout.
        if (!StringUtils.isEmpty(mPositive)) {
            btnConfirm.setText(mPositive);
        }
        if (!StringUtils.isEmpty(mNegative)) {
            btnCancel.setText(mNegative);
        }
        // The title is only read here, so setTitle has no visible effect once the view is built.
        tvTitle.setText(mTitle);
        tvMessage.setText(mMessage);
        if (mAlone) {
            if (mShowNegative) {
                btnConfirm.setVisibility(View.GONE);
            } else {
                btnCancel.setVisibility(View.GONE);
            }
        }
        // Dismiss runs before the listener. The listener still gets the dialog instance but should
        // not rely on it still showing.
        btnConfirm.setOnClickListener(v -> {
            if (autoDismiss) {
                dismiss();
            }
            if (null != onPositiveClickListener) {
                onPositiveClickListener.onClick(CommonDialog.this);
            }
        });
        btnCancel.setOnClickListener(v -> {
            if (autoDismiss) {
                dismiss();
            }
            if (null != onNegativeClickListener) {
                onNegativeClickListener.onClick(CommonDialog.this);
            }
        });
    }

    /**
     * One listener type serves both buttons, and the setter it was passed to decides which button
     * it handles.
     */
    public interface OnDialogClickListener {
        void onClick(CommonDialog dialog);
    }
}
