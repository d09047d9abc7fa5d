/*
 * The same confirm/cancel dialog as CommonDialog, but built on XPopup's CenterPopupView with the
 * dialog_common layout. Chained setters store the title, message, labels, listeners and flags.
 * showDialog passes this view to an XPopup builder, and onCreate then binds the views and applies
 * the stored values. Each button may dismiss, then calls its listener with this popup.
 */
package android.fly.com.flystation.dialog;

import android.content.Context;
import android.fly.com.flystation.R;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.StringUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;

public class CommonPopupDialog extends CenterPopupView {

    private String mTitle;

    private String mMessage;

    /**
     * Only decides whether touching outside dismisses the popup, and it defaults to false.
     */
    private boolean mCancelable;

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

    /**
     * Private, so instances come from newInstance, which needs the Context that showDialog's
     * builder uses.
     */
    private CommonPopupDialog(@NonNull Context context) {
        super(context);
    }

    public static CommonPopupDialog newInstance(@NonNull Context context) {
        return new CommonPopupDialog(context);
    }

    /**
     * Unlike the fragment dialogs, this only affects outside touches. It must be set before
     * showDialog, which reads it once.
     */
    public CommonPopupDialog setCanCancelable(boolean canCancelable) {
        this.mCancelable = canCancelable;
        return this;
    }

    public CommonPopupDialog setTitle(String title) {
        this.mTitle = title;
        return this;
    }

    /**
     * Updates the message view directly if onCreate has already bound it. The other setters only
     * take effect when called before onCreate.
     */
    public CommonPopupDialog setMessage(String message) {
        mMessage = message;
        if (null != tvMessage) {
            tvMessage.setText(message);
        }
        return this;
    }

    public CommonPopupDialog setAlone(boolean alone) {
        this.mAlone = alone;
        return this;
    }

    public CommonPopupDialog showNegative(boolean showNegative) {
        this.mShowNegative = showNegative;
        return this;
    }

    public CommonPopupDialog setPositive(String positive, OnDialogClickListener onClickListener) {
        this.mPositive = positive;
        this.onPositiveClickListener = onClickListener;
        return this;
    }

    public CommonPopupDialog setPositive(String positive) {
        this.mPositive = positive;
        return this;
    }

    public CommonPopupDialog setPositive(OnDialogClickListener onClickListener) {
        this.onPositiveClickListener = onClickListener;
        return this;
    }

    public CommonPopupDialog setNegative(String negative, OnDialogClickListener onClickListener) {
        this.mNegative = negative;
        this.onNegativeClickListener = onClickListener;
        return this;
    }

    public CommonPopupDialog setNegative(String negative) {
        this.mNegative = negative;
        return this;
    }

    public CommonPopupDialog setNegative(OnDialogClickListener onClickListener) {
        this.onNegativeClickListener = onClickListener;
        return this;
    }

    public CommonPopupDialog setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    /**
     * Call after all setters. The builder reads mCancelable here, and XPopup later runs onCreate,
     * which reads the other fields.
     */
    public void showDialog(){
        new XPopup.Builder(getContext())
                .dismissOnTouchOutside(mCancelable)
                .asCustom(this)
                .show();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_common;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // This is the popup's own View.findViewById, searching the layout inflated from
        // getImplLayoutId.
        tvTitle = findViewById(R.id.tvTitle);
        tvMessage = findViewById(R.id.tvMessage);
        btnConfirm = findViewById(R.id.btnConfirm);
        btnCancel = findViewById(R.id.btnCancel);
        if (!StringUtils.isEmpty(mPositive)) {
            btnConfirm.setText(mPositive);
        }
        if (!StringUtils.isEmpty(mNegative)) {
            btnCancel.setText(mNegative);
        }
        tvTitle.setText(mTitle);
        tvMessage.setText(mMessage);
        // alone keeps one button: cancel when showNegative is true, confirm otherwise.
        if (mAlone) {
            if (mShowNegative) {
                btnConfirm.setVisibility(View.GONE);
            } else {
                btnCancel.setVisibility(View.GONE);
            }
        }
        // Dismiss starts before the listener runs. With autoDismiss false, the listener decides
        // when to close.
        btnConfirm.setOnClickListener(v -> {
            if (autoDismiss) {
                dismiss();
            }
            if (null != onPositiveClickListener) {
                onPositiveClickListener.onClick(CommonPopupDialog.this);
            }
        });
        btnCancel.setOnClickListener(v -> {
            if (autoDismiss) {
                dismiss();
            }
            if (null != onNegativeClickListener) {
                onNegativeClickListener.onClick(CommonPopupDialog.this);
            }
        });
    }

    /**
     * Separate from CommonDialog's listener type because it receives this popup rather than a
     * fragment.
     */
    public interface OnDialogClickListener {
        void onClick(CommonPopupDialog dialog);
    }
}
