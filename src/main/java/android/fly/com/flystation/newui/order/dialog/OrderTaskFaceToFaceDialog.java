/*
 * Shows a message and asks, through three radio choices, why no ticket was sold, with a free-text
 * field for the third choice. The message comes from the arguments bundle via newInstance and
 * initData. initView wires the radio group, which keeps reasonType and reason in step, and the
 * three controls. The confirm button reports onConfirm with no reason, the cancel button reports
 * onCancel with the chosen reason, and the close icon only dismisses.
 */
package android.fly.com.flystation.newui.order.dialog;

import android.fly.com.flystation.R;
import android.fly.com.flystation.dialog.BaseDialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;

public class OrderTaskFaceToFaceDialog extends BaseDialogFragment {

    private static final String ARG_MESSAGE = "message";
    private ImageView           ivClose;
    private TextView            tvMessage;
    private RadioGroup          rgOwnReason;
    private AppCompatEditText   etReason;
    private Button              btnConfirm;
    private Button              btnCancel;
    private String              message;
    /**
     * Holds 0, 1 or 2 for the three radio buttons. Only 2 makes the cancel button read and check
     * the text field.
     */
    private int  reasonType = 0;
    private String reason;
    private OnConfirmClickListener onConfirmClickListener;

    public static OrderTaskFaceToFaceDialog newInstance(String message) {
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        OrderTaskFaceToFaceDialog fragment = new OrderTaskFaceToFaceDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public OrderTaskFaceToFaceDialog setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
        return this;
    }

    @Override protected void initData() {
       if (getArguments() != null) {
           // Falls back to an empty string when the key is absent. message stays null only if
           // there are no arguments, and initView must run after this to show it.
           message = getArguments().getString(ARG_MESSAGE, "");
       }
    }

    @Override protected void initView(View rootView) {
        tvMessage = findViewById(R.id.tvMessage);
        rgOwnReason = findViewById(R.id.rgOwnReason);
        etReason = findViewById(R.id.etReason);
        btnConfirm = findViewById(R.id.btnConfirm);
        btnCancel = findViewById(R.id.btnCancel);
        ivClose = findViewById(R.id.ivClose);
        tvMessage.setText(message);
        // This preset matches the reasonType default of 0, so cancelling without touching the
        // radio group still sends a non-null reason.
        reason = "我不想卖票赚佣金";
        rgOwnReason.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rbSelf:
                    reasonType = 0;
                    reason = "我不想卖票赚佣金";
                    etReason.setVisibility(View.GONE);
                    break;
                case R.id.rbCustom:
                    reasonType = 1;
                    reason = "客户没有购买意愿";
                    etReason.setVisibility(View.GONE);
                    break;
                // Choosing the third option only shows and prefills the field. reason keeps the
                // previous preset until the cancel button copies the field's text into it.
                case R.id.rbOther:
                    reasonType = 2;
                    etReason.setVisibility(View.VISIBLE);
                    etReason.setText("其他原因");
                    break;
                default:
                    break;
            }
        });
        // Confirm ignores the reason entirely and dismisses whether or not a listener is set.
        btnConfirm.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            if (onConfirmClickListener != null) {
                onConfirmClickListener.onConfirm();
            }
            dismiss();
        });
        btnCancel.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            // For the third option, the typed text replaces the reason. If the user erased the
            // prefilled text, the dialog stays open, shows a toast and focuses the field.
            if (reasonType == 2) {
                reason = getTextString(etReason);
            }
            if (reasonType == 2 && StringUtils.isEmpty(reason)) {
                showShort("请输入不卖票原因");
                etReason.requestFocus();
                return;
            }
            // dismiss sits inside the listener check, so without a listener this button leaves the
            // dialog open.
            if (onConfirmClickListener != null) {
                onConfirmClickListener.onCancel(reason);
                dismiss();
            }
        });
        // Close hides the keyboard and dismisses without calling either listener method.
        ivClose.setOnClickListener(view -> {
            KeyboardUtils.hideSoftInput(view);
            dismiss();
        });
    }

    @Override protected int getLayoutId() {
        return R.layout.dialog_order_task_face_to_face;
    }

    public interface OnConfirmClickListener {
        void onConfirm();
        void onCancel(String reason);
    }
}
