package android.fly.com.flystation.dialog;

import android.content.Context;
import android.fly.com.flystation.R;
import android.text.InputFilter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.base.ToastAction;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * 自定义数量步进弹窗
 */
public class StepperDialog extends CenterPopupView
        implements ToastAction
{
    public static final String TAG = "StepperDialog";
    private TextView tvTitle;
    private ImageView ivSub, ivAdd;
    private EditText etNum;
    private Button btnConfirm, btnCancel;

    /**
     * The length limit is applied only in onCreate, so it must be set before the popup is first
     * shown.
     */
    private int mMaxLength = Integer.MAX_VALUE;
    private boolean mCancelable;
    private String mTitle, mInputMessage, mHintMessage, mPositive, mNegative;
    private boolean autoDismiss = true;
    private OnDialogPositiveClickListener onPositiveClickListener;
    private OnDialogNegativeClickListener onNegativeClickListener;


    public StepperDialog(Context context) {
        super(context);
    }

    public static StepperDialog newInstance(Context context) {
        return new StepperDialog(context);
    }

    public StepperDialog setCanCancelable(boolean flag) {
        mCancelable = flag;
        return this;
    }

    public StepperDialog setTitle(String mTitle) {
        this.mTitle = mTitle;
        return this;
    }

    /**
     * Before onCreate the value is only stored and copied into the field later; after it, the
     * field is updated directly.
     */
    public StepperDialog setInputMessage(String message) {
        this.mInputMessage = message;
        if (etNum != null) {
            etNum.setText(message);
        }
        return this;
    }

    public StepperDialog setHintMessage(String message) {
        this.mHintMessage = message;
        if (etNum != null) {
            etNum.setHint(message);
        }
        return this;
    }

    public StepperDialog setMaxLength(int maxLength) {
        this.mMaxLength = maxLength;
        return this;
    }

    public StepperDialog setPositive(String mPositive, OnDialogPositiveClickListener listener) {
        this.mPositive = mPositive;
        this.onPositiveClickListener = listener;
        return this;
    }

    public StepperDialog setPositive(String mPositive) {
        this.mPositive = mPositive;
        return this;
    }

    public StepperDialog setPositive(OnDialogPositiveClickListener listener) {
        this.onPositiveClickListener = listener;
        return this;
    }

    public StepperDialog setNegative(String mNegative, OnDialogNegativeClickListener listener) {
        this.mNegative = mNegative;
        this.onNegativeClickListener = listener;
        return this;
    }

    public StepperDialog setNegative(String mNegative) {
        this.mNegative = mNegative;
        return this;
    }

    public StepperDialog setNegative(OnDialogNegativeClickListener listener) {
        this.onNegativeClickListener = listener;
        return this;
    }

    public StepperDialog setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tvTitle = findViewById(R.id.tvTitle);
        ivSub = findViewById(R.id.ivSub);
        etNum = findViewById(R.id.etNum);
        ivAdd = findViewById(R.id.ivAdd);
        btnConfirm = findViewById(R.id.btnConfirm);
        btnCancel = findViewById(R.id.btnCancel);

        if (!StringUtils.isEmpty(mPositive)) {
            btnConfirm.setText(mPositive);
        }
        if (!StringUtils.isEmpty(mNegative)) {
            btnCancel.setText(mNegative);
        }
        tvTitle.setText(mTitle);
        etNum.setText(mInputMessage);
        etNum.setHint(mHintMessage);
        // mMaxLength caps the character count, not the numeric value; the default
        // Integer.MAX_VALUE leaves length unbounded.
        InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(mMaxLength)};
        etNum.setFilters(filters);
        ivSub.setOnClickListener(view -> {
            String value = getTextString(etNum);
            if (StringUtils.isEmpty(value)) {
                return;
            }
            // Text that is not an int, such as a value past the int range (an 11-digit entry when
            // mMaxLength allows it), leaves the number as it is.
            int num;
            try {
                num = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                return;
            }
            // The minus button stops at 1 and never goes to zero or below; an empty field makes
            // both step buttons do nothing.
            if (num > 1) {
                etNum.setText(String.valueOf(--num));
            }
        });

        ivAdd.setOnClickListener(view -> {
            String value = getTextString(etNum);
            if (StringUtils.isEmpty(value)) {
                return;
            }
            int num;
            try {
                num = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                return;
            }
            // The MAX_VALUE check keeps ++num from wrapping to a negative number.
            if (num < Integer.MAX_VALUE) {
                etNum.setText(String.valueOf(++num));
            }
        });

        btnConfirm.setOnClickListener(view -> {
            KeyboardUtils.hideSoftInput(view);
            String value = getTextString(etNum);
            if (StringUtils.isEmpty(value)) {
                // With no hint set, this toast shows a null message.
                showShort(mHintMessage);
                return;
            }
            int num;
            try {
                num = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                showShort(mHintMessage);
                return;
            }
            // Zero and negative numbers are rejected here, so the positive listener only ever
            // receives a value of 1 or more.
            if (num <= 0) {
                showShort("请输入0以上数字");
                return;
            }
            // Dismissal runs before the listener, so the listener gets an already dismissed dialog
            // when autoDismiss is true; with it false, the listener has to dismiss it.
            if (autoDismiss) {
                dismiss();
            }
            if (onPositiveClickListener != null) {
                onPositiveClickListener.onClick(num, this);
            }
        });

        btnCancel.setOnClickListener(view -> {
            KeyboardUtils.hideSoftInput(view);
            if (autoDismiss) {
                dismiss();
            }
            if (onNegativeClickListener != null) {
                onNegativeClickListener.onClick(this);
            }
        });
    }

    /**
     * Touching outside closes the popup only when setCanCancelable(true) was called.
     */
    public void showDialog() {
        new XPopup.Builder(getContext())
                .dismissOnTouchOutside(mCancelable)
                .asCustom(this)
                .show();
    }

    /**
     * Returns an empty string for a null view, so callers only need an empty-string check.
     */
    private String getTextString(TextView view) {
        if (view == null) {
            return "";
        }
        return view.getText().toString().trim();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_stepper;
    }

    public interface OnDialogPositiveClickListener {
        void onClick(int value, StepperDialog dialog);
    }

    public interface OnDialogNegativeClickListener {
        void onClick(StepperDialog dialog);
    }

}
