/*
 * A centered popup that collects one line of text: callers chain setters that store the title,
 * message, hint, prefilled text, input type, length limit and button setup, then call showDialog.
 * onCreate copies these stored settings into the views, so most setters only take effect if called
 * before the popup is first shown. setMessage, setInputMessage and setHintMessage also update the
 * live widgets once they exist. Confirm accepts only non-blank text. Both buttons hide the
 * keyboard, optionally dismiss, and then report to their listener.
 */
package android.fly.com.flystation.dialog;

import android.content.Context;
import android.fly.com.flystation.R;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.base.ToastAction;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;

public class CommonPopupInputDialog extends CenterPopupView implements ToastAction {

    public final static String TAG = "CommonInputDialog";
    // 标题
    private String mTitle;
    // 输入框的内容
    private String mInputMessage;
    // 提示消息
    private String mMessage;
    // 输入框提示文本
    private String mHintMessage;
    // 输入类型
    private int mInputType = InputType.TYPE_CLASS_TEXT;
    // 其他
    private String mPositive, mNegative;
    // 是否独占一行
    private boolean mAlone, mShowNegative;
    // 控制点击外部是否可以取消对话框
    private boolean mCancelable;
    // 输入框最大长度
    private int mMaxLength = Integer.MAX_VALUE;
    // 是否自动消失
    private boolean autoDismiss = true;

    /**
     * These stay null until onCreate binds them; the setters that refresh live text test for null
     * to tell whether the views exist yet.
     */
    private TextView tvTitle;
    private EditText etInput;
    private TextView tvMessage;
    private Button btnConfirm;
    private Button btnCancel;

    /**
     * Either listener may be left null; the click handlers then only dismiss (when autoDismiss is
     * set) and make no callback.
     */
    private OnDialogPositiveClickListener onPositiveClickListener;
    private OnDialogNegativeClickListener onNegativeClickListener;

    /**
     * 正向按钮点击监听器
     */
    public interface OnDialogPositiveClickListener {
        /**
         * Receives the trimmed, non-empty input and the dialog itself, so a caller that turned off
         * autoDismiss can keep the dialog open after checking the text and dismiss it later.
         */
        void onClick(String text, CommonPopupInputDialog dialog);
    }

    /**
     * 反向按钮点击监听器
     */
    public interface OnDialogNegativeClickListener {
        void onClick(CommonPopupInputDialog dialog);
    }

    public static CommonPopupInputDialog newInstance(Context context) {
        return new CommonPopupInputDialog(context);
    }

    public CommonPopupInputDialog(Context context) {
        super(context);
    }

    /**
     * 设置对话框是否可以通过点击外部取消对话框
     *
     * @param cancelable true表示点击外部可以取消对话框，false不可以取消对话框
     * @return
     */
    public CommonPopupInputDialog setCanCancelable(boolean cancelable) {
        // Read only by showDialog when it builds the XPopup, so this must be set before showing;
        // the default false keeps outside taps from closing the dialog.
        this.mCancelable = cancelable;
        return this;
    }

    /**
     * 设置标题
     *
     * @param title 标题
     * @return
     */
    public CommonPopupInputDialog setTitle(String title) {
        // Only stored here; the title reaches tvTitle in onCreate, so setting it after the first
        // show leaves the visible title unchanged.
        mTitle = title;
        return this;
    }

    /**
     * 设置提示消息
     *
     * @param message 提示消息
     * @return
     */
    public CommonPopupInputDialog setMessage(String message) {
        mMessage = message;

        // Only the text is refreshed here; whether tvMessage is visible is decided once in
        // onCreate, from whether the message was empty at that time.
        if (this.tvMessage != null)
            this.tvMessage.setText(message);
        return this;
    }

    /**
     * 设置输入框的内容
     *
     * @param message 输入框内容
     * @return
     */
    public CommonPopupInputDialog setInputMessage(String message) {
        mInputMessage = message;
        if (this.etInput != null)
            this.etInput.setText(message);
        return this;
    }

    /**
     * 设置输入框提示文本
     */
    public CommonPopupInputDialog setHintMessage(String hintMessage) {
        mHintMessage = hintMessage;
        if (this.etInput != null)
            this.etInput.setHint(hintMessage);
        return this;
    }

    /**
     * 是否独占一行
     *
     * @param alone 默认为false，即不独占一行
     * @return
     */
    public CommonPopupInputDialog setAlone(boolean alone) {
        mAlone = alone;
        return this;
    }

    /**
     * 输入类型
     *
     * @param inputType TYPE_CLASS_XXX
     * @return
     */
    public CommonPopupInputDialog setInputType(int inputType) {
        mInputType = inputType;
        return this;
    }

    /**
     * 最大限制长度
     *
     * @param maxLength 长度
     * @return
     */
    public CommonPopupInputDialog setMaxLength(int maxLength) {
        // The default Integer.MAX_VALUE puts no practical cap on length; onCreate turns this value
        // into a LengthFilter on the input.
        mMaxLength = maxLength;
        return this;
    }

    /**
     * 独占一行时显示反向按钮还是正向按钮
     *
     * @param showNegative 默认为false，即显示正向按钮
     * @return
     */
    public CommonPopupInputDialog showNegative(boolean showNegative) {
        // Has an effect only when setAlone(true) was also called: true keeps just the cancel
        // button, false keeps just the confirm button.
        mShowNegative = showNegative;
        return this;
    }

    /**
     * 设置正向按钮内容，并设置点击事件
     *
     * @param positive
     * @param onClickListener
     * @return
     */
    public CommonPopupInputDialog setPositive(
            String positive,
            OnDialogPositiveClickListener onClickListener) {
        mPositive = positive;
        onPositiveClickListener = onClickListener;
        return this;
    }

    /**
     * 设置正向按钮内容
     *
     * @param positive
     * @return
     */
    public CommonPopupInputDialog setPositive(String positive) {
        // Changes only the label and keeps any listener set earlier; a null or empty label leaves
        // the layout's own button text in place.
        mPositive = positive;
        return this;
    }

    /**
     * 设置正向按钮点击事件
     *
     * @param onClickListener
     * @return
     */
    public CommonPopupInputDialog setPositive(OnDialogPositiveClickListener onClickListener) {
        onPositiveClickListener = onClickListener;
        return this;
    }

    /**
     * 设置反向按钮内容，并设置点击事件
     *
     * @param negative
     * @param onClickListener
     * @return
     */
    public CommonPopupInputDialog setNegative(
            String negative,
            OnDialogNegativeClickListener onClickListener) {
        mNegative = negative;
        onNegativeClickListener = onClickListener;
        return this;
    }

    /**
     * 设置反向按钮内容
     *
     * @param negative
     * @return
     */
    public CommonPopupInputDialog setNegative(String negative) {
        mNegative = negative;
        return this;
    }

    /**
     * 设置反向按钮点击事件
     *
     * @param onClickListener
     * @return
     */
    public CommonPopupInputDialog setNegative(OnDialogNegativeClickListener onClickListener) {
        onNegativeClickListener = onClickListener;
        return this;
    }

    /**
     * 设置是否自动消失
     *
     * @param autoDismiss
     * @return
     */
    public CommonPopupInputDialog setAutoDismiss(boolean autoDismiss) {
        // With false, neither button closes the popup and the listeners must call dismiss
        // themselves; blank input never closes it in either mode.
        this.autoDismiss = autoDismiss;
        return this;
    }


    @Override
    protected void onCreate() {
        // Runs after the layout from getImplLayoutId is inflated; it binds the views and copies
        // every stored setting into them, which is why values set before showing are not lost.
        super.onCreate();
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        etInput = (EditText) findViewById(R.id.etInput);
        tvMessage = (TextView) findViewById(R.id.tvMessage);
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        btnCancel = (Button) findViewById(R.id.btnCancel);

        if (!StringUtils.isEmpty(mPositive))
            btnConfirm.setText(mPositive);
        if (!StringUtils.isEmpty(mNegative))
            btnCancel.setText(mNegative);

        tvTitle.setText(mTitle);
        etInput.setInputType(mInputType);
        tvMessage.setText(mMessage);
        tvMessage.setVisibility(StringUtils.isEmpty(mMessage) ? View.GONE : View.VISIBLE);
        etInput.setText(mInputMessage);
        etInput.setHint(mHintMessage);
        // 设置输入框最大长度
        InputFilter[] filters = {new InputFilter.LengthFilter(mMaxLength)};
        // Replaces any filters from the layout with a single length limit; with setMaxLength(10),
        // typing stops at ten characters.
        etInput.setFilters(filters);

        // 是否独占一行
        if (mAlone) {
            if (mShowNegative)
                btnConfirm.setVisibility(View.GONE);
            else
                btnCancel.setVisibility(View.GONE);
        }

        // Order matters here. The keyboard is hidden first, then the text is read and trimmed.
        // Blank input such as "   " trims to an empty string, shows the hint through showShort and
        // returns with the popup still open. Valid input requests dismissal before the listener
        // runs.
        btnConfirm.setOnClickListener(view -> {
            KeyboardUtils.hideSoftInput(view);
            String str = getTextString(etInput);
            if (StringUtils.isEmpty(str)) {
                showShort(mHintMessage);
                return;
            }
            if (autoDismiss)
                dismiss();
            if (onPositiveClickListener != null)
                onPositiveClickListener.onClick(str, this);
        });

        // Cancel does no input check, so it works even when the field is empty.
        btnCancel.setOnClickListener(view -> {
            KeyboardUtils.hideSoftInput(view);
            if (autoDismiss)
                dismiss();
            if (onNegativeClickListener != null)
                onNegativeClickListener.onClick(this);
        });
    }

    /**
     * 显示输入内容提示对话框
     */
    public void showDialog() {
        // Each call builds a new XPopup.Builder around this same view and takes outside-touch
        // dismissal from mCancelable.
        new XPopup.Builder(getContext())
                .dismissOnTouchOutside(this.mCancelable)
                .asCustom(this)
                .show();
    }

    /**
     * Returns "" for a null view; otherwise returns the text with leading and trailing whitespace
     * trimmed.
     */
    private String getTextString(TextView v) {
        if (v == null) return "";

        return v.getText().toString().trim();
    }

    @Override
    protected int getImplLayoutId() {
        // The layout must provide tvTitle, etInput, tvMessage, btnConfirm and btnCancel, since
        // onCreate uses them without null checks.
        return R.layout.dialog_common_input;
    }
}
