/*
 * Holds the widgets of an order rain dialog laid out from dialog_order_rain. These are a radio
 * group of six preset options, a message field, and confirm and cancel buttons. The order and the
 * listener are supplied through chaining setters that return the dialog.
 * OnRainConfirmClickListener declares a confirm callback carrying an int value and a cancel
 * callback.
 */
package android.fly.com.flystation.ui.order.dialog;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.Order;
import android.fly.com.flystation.dialog.BaseDialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

public class OrderRainDialog extends BaseDialogFragment {
    private RadioGroup rgRainValue;
    private RadioButton rbZero;
    private RadioButton rbNight;
    private RadioButton rbSixteen;
    private RadioButton rbTwentyFour;
    private RadioButton rbThirtyTwo;
    private RadioButton rbForty;
    private EditText etMessage;
    private Button btnConfirm;
    private Button btnCancel;

    private TextView tvMessage;

    private Order mOrder;

    private OnRainConfirmClickListener mOnRainConfirmClickListener;

    public OrderRainDialog setOnRainConfirmClickListener(OnRainConfirmClickListener mOnRainConfirmClickListener) {
        this.mOnRainConfirmClickListener = mOnRainConfirmClickListener;
        return this;
    }

    /**
     * Attaches an empty arguments Bundle, so getArguments is non-null for instances built here.
     */
    public static OrderRainDialog newInstance() {
        Bundle bundle = new Bundle();
        OrderRainDialog orderRainDialog = new OrderRainDialog();
        orderRainDialog.setArguments(bundle);
        return orderRainDialog;
    }

    public OrderRainDialog setOrder(Order order) {
        mOrder = order;
        return this;
    }

    /**
     * Looks up the radio group, each radio button, the message field and both buttons by id in the
     * inflated layout.
     */
    @Override
    protected void initView(View view) {
        rgRainValue = findViewById(R.id.rgRainValue);
        rbZero = findViewById(R.id.rbZero);
        rbNight = findViewById(R.id.rbNight);
        rbSixteen = findViewById(R.id.rbSixteen);
        rbTwentyFour = findViewById(R.id.rbTwentyFour);
        rbThirtyTwo = findViewById(R.id.rbThirtyTwo);
        rbForty = findViewById(R.id.rbForty);
        etMessage = findViewById(R.id.etMessage);
        btnConfirm = findViewById(R.id.btnConfirm);
        btnCancel = findViewById(R.id.btnCancel);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_order_rain;
    }

    /**
     * rainValue is an int, so any chosen option reaches the caller as a number.
     */
    public interface OnRainConfirmClickListener {
        void onRainConfirmClick(int rainValue);

        void onCancel();
    }
}
