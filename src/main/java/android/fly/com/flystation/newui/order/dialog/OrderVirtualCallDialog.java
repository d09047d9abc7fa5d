/*
 * Shows a phone number passed in at creation and reports which of its two buttons was pressed.
 * newInstance puts the number in the arguments, and initView reads it into tvNumber and wires both
 * buttons. Each button calls the optional listener and then dismisses the dialog. The listener is
 * not part of the arguments, so it must be set on the instance through
 * setOnVirtualCallDialogClickListener before a button is pressed.
 */
package android.fly.com.flystation.newui.order.dialog;

import android.fly.com.flystation.R;
import android.fly.com.flystation.dialog.BaseDialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 虚拟电话呼叫对话框
 */
public class OrderVirtualCallDialog extends BaseDialogFragment {

    private static final String ARG_KEY_TO_QUERY_NUMBER = "_ARG_KEY_TO_QUERY_NUMBER_";

    /**
     * @param number 要查询的电话号
     */
    public static OrderVirtualCallDialog newInstance(String number) {
        Bundle args = new Bundle();
        args.putString(ARG_KEY_TO_QUERY_NUMBER, number);
        OrderVirtualCallDialog fragment = new OrderVirtualCallDialog();
        fragment.setArguments(args);
        return fragment;
    }

    private OnVirtualCallDialogClickListener onVirtualCallDialogClickListener;

    /**
     * Returns this so the setter can be chained directly after newInstance.
     */
    public OrderVirtualCallDialog setOnVirtualCallDialogClickListener(OnVirtualCallDialogClickListener onVirtualCallDialogClickListener) {
        this.onVirtualCallDialogClickListener = onVirtualCallDialogClickListener;
        return this;
    }

    /**
     * 点击回调
     */
    public interface OnVirtualCallDialogClickListener {
        /**
         * 确定点击
         */
        void onConfirm(OrderVirtualCallDialog dialog);

        /**
         * 取消点击
         */
        void onCancel(OrderVirtualCallDialog dialog);
    }

    private TextView tvNumber;

    private Button btnConfirm, btnCancel;

    @Override
    protected void initView(View view) {
        tvNumber = findViewById(R.id.tvNumber);
        btnConfirm = findViewById(R.id.btnConfirm);
        btnCancel = findViewById(R.id.btnCancel);

        // The number is shown exactly as passed. Without arguments, tvNumber keeps whatever text
        // the layout gives it.
        if (getArguments() != null) {
            final String number = getArguments().getString(ARG_KEY_TO_QUERY_NUMBER);
            tvNumber.setText(number);
        }
        // The listener runs before dismiss, so it still receives the live dialog. With no listener
        // set, a press only closes the dialog.
        btnConfirm.setOnClickListener(v -> {
            if (onVirtualCallDialogClickListener != null) {
                onVirtualCallDialogClickListener.onConfirm(this);
            }
            dismiss();
        });
        btnCancel.setOnClickListener(v -> {
            if (onVirtualCallDialogClickListener != null) {
                onVirtualCallDialogClickListener.onCancel(this);
            }
            dismiss();
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_order_virtual_call;
    }
}
