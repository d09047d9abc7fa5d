/*
 * Dialog with a single text field, configured with chained setters whose values are stored and
 * applied in initView once the layout is inflated. Confirm hides the keyboard and trims the text.
 * An empty entry is refused with a toast of the hint; otherwise the dialog may dismiss and the
 * trimmed text goes to the positive listener. Cancel hides the keyboard, may dismiss, and calls
 * the negative listener with no text.
 */
package android.fly.com.flystation.dialog;

import android.fly.com.flystation.R;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;

public class CommonInputDialog extends BaseDialogFragment {

    public static final String TAG = "CommonInputDialog";
    /**
     * Defaults to plain text. setInputType replaces the whole value, so any flags must be combined
     * with the class by the caller.
     */
    private int mInputType = InputType.TYPE_CLASS_TEXT;
    private String mTitle;

    private String mMessage;

    private String mInputMessage;

    private String mHintMessage;

    private boolean mAlone;

    private boolean mShowNegative;

    private String mPositive;

    private String mNegative;

    private OnDialogPositiveClickListener onPositiveClickListener;

    private OnDialogNegativeClickListener onNegativeClickListener;

    /**
     * By default there is no practical limit, because a LengthFilter of Integer.MAX_VALUE accepts
     * any length.
     */
    private int mMaxLength = Integer.MAX_VALUE;

    private boolean autoDismiss = true;

    private TextView tvTitle;

    private EditText etInput;

    private TextView tvMessage;

    private Button btnConfirm;

    private Button btnCancel;

    public CommonInputDialog() {

    }

    public static CommonInputDialog newInstance() {
        Bundle args = new Bundle();
        CommonInputDialog fragment = new CommonInputDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public CommonInputDialog setCanCancelable(boolean canCancelable) {
        setCancelable(canCancelable);
        return this;
    }

    public CommonInputDialog setTitle(String title) {
        this.mTitle = title;
        return this;
    }

    public CommonInputDialog setMessage(String message) {
        mMessage = message;
        if (null != tvMessage) {
            tvMessage.setText(message);
        }
        return this;
    }

    /**
     * Like setMessage and setHintMessage, this updates the field at once when the view already
     * exists. The other setters are only read in initView.
     */
    public CommonInputDialog setInputMessage(String inputMessage) {
        this.mInputMessage = inputMessage;
        if (null != etInput) {
            etInput.setText(inputMessage);
        }
        return this;
    }

    public CommonInputDialog setHintMessage(String hintMessage) {
        this.mHintMessage = hintMessage;
        if (null != etInput) {
            etInput.setHint(hintMessage);
        }
        return this;
    }

    public CommonInputDialog setAlone(boolean alone) {
        this.mAlone = alone;
        return this;
    }

    public CommonInputDialog setInputType(int inputType) {
        this.mInputType = inputType;
        return this;
    }

    /**
     * Applied as a LengthFilter that keeps only what fits. For example, a limit of 5 keeps "ABCDE"
     * when "ABCDEFG" is typed or pasted.
     */
    public CommonInputDialog setMaxLength(int maxLength) {
        this.mMaxLength = maxLength;
        return this;
    }

    public CommonInputDialog showNegative(boolean showNegative) {
        this.mShowNegative = showNegative;
        return this;
    }

    public CommonInputDialog setPositive(String positive, OnDialogPositiveClickListener onClickListener) {
        this.mPositive = positive;
        this.onPositiveClickListener = onClickListener;
        return this;
    }

    public CommonInputDialog setPositive(String positive) {
        this.mPositive = positive;
        return this;
    }

    public CommonInputDialog setPositive(OnDialogPositiveClickListener onClickListener) {
        this.onPositiveClickListener = onClickListener;
        return this;
    }

    public CommonInputDialog setNegative(String negative, OnDialogNegativeClickListener onClickListener) {
        this.mNegative = negative;
        this.onNegativeClickListener = onClickListener;
        return this;
    }

    public CommonInputDialog setNegative(String negative) {
        this.mNegative = negative;
        return this;
    }

    public CommonInputDialog setNegative(OnDialogNegativeClickListener onClickListener) {
        this.onNegativeClickListener = onClickListener;
        return this;
    }

    public CommonInputDialog setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_common_input;
    }

    @Override
    protected void initView(View layout) {
        tvTitle = layout.findViewById(R.id.tvTitle);
        etInput = layout.findViewById(R.id.etInput);
        tvMessage = layout.findViewById(R.id.tvMessage);
        btnConfirm = layout.findViewById(R.id.btnConfirm);
        btnCancel = layout.findViewById(R.id.btnCancel);
        if (!StringUtils.isEmpty(mPositive)) {
            btnConfirm.setText(mPositive);
        }
        if (!StringUtils.isEmpty(mNegative)) {
            btnCancel.setText(mNegative);
        }
        tvTitle.setText(mTitle);
        etInput.setInputType(mInputType);
        tvMessage.setText(mMessage);
        // An empty message is hidden with GONE, so it takes no space under the title.
        tvMessage.setVisibility(StringUtils.isEmpty(mMessage) ? View.GONE : View.VISIBLE);
        etInput.setText(mInputMessage);
        etInput.setHint(mHintMessage);
        // setFilters replaces any filters declared in the layout, leaving only this length limit.
        InputFilter[] filters = {new InputFilter.LengthFilter(mMaxLength)};
        etInput.setFilters(filters);
        // Same single-button rule as the plain dialog: alone with showNegative keeps only cancel,
        // and alone without it keeps only confirm.
        if (mAlone) {
            if (mShowNegative) {
                btnConfirm.setVisibility(View.GONE);
            } else {
                btnCancel.setVisibility(View.GONE);
            }
        }
        btnConfirm.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            // getTextString trims, so whitespace-only input counts as empty. For example, "  "
            // becomes "", the hint is toasted, the dialog stays open and the listener is never
            // called.
            String input = getTextString(etInput);
            if (StringUtils.isEmpty(input)) {
                showShort(mHintMessage);
                return;
            }
            // The listener gets the trimmed text after the optional dismiss. With autoDismiss
            // false it must close the dialog itself.
            if (autoDismiss) {
                dismiss();
            }
            if (null != onPositiveClickListener) {
                onPositiveClickListener.onClick(input, CommonInputDialog.this);
            }
        });
        // Cancel does no validation and passes no text.
        btnCancel.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            if (autoDismiss) {
                dismiss();
            }
            if (null != onNegativeClickListener) {
                onNegativeClickListener.onClick(CommonInputDialog.this);
            }
        });
    }

    /**
     * The two listener types differ because only the confirm button delivers the entered text.
     */
    public interface OnDialogPositiveClickListener {
        void onClick(String input, CommonInputDialog dialog);
    }

    public interface OnDialogNegativeClickListener {
        void onClick(CommonInputDialog dialog);
    }
}
