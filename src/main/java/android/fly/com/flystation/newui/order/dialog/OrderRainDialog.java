/*
 * Asks for a rain drop amount. A radio group writes preset text into the message box, and a
 * confirm button hands the amount to a listener as an int. Confirm validates the box only when a
 * listener is set; empty or non-integer text shows the same toast and keeps the dialog open.
 * Cancel only dismisses and confirm never dismisses, so closing the dialog after a valid amount is
 * left to the listener.
 */
package android.fly.com.flystation.newui.order.dialog;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.Order;
import android.fly.com.flystation.dialog.BaseDialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.blankj.utilcode.util.StringUtils;

public class OrderRainDialog extends BaseDialogFragment {

    private RadioGroup rgRainValue;
    private EditText etMessage;
    private Button btnConfirm;
    private Button btnCancel;

    private OnRainConfirmClickListener mOnRainConfirmClickListener;

    private Order mOrder;

    public static OrderRainDialog newInstance() {
        Bundle args = new Bundle();

        OrderRainDialog fragment = new OrderRainDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public OrderRainDialog setOnRainConfirmClickListener(OnRainConfirmClickListener onRainConfirmClickListener) {
        this.mOnRainConfirmClickListener = onRainConfirmClickListener;
        return this;
    }


    public OrderRainDialog setOrder(Order order) {
        this.mOrder = order;
        return this;
    }


    @Override
    protected void initView(View view) {

        rgRainValue = (RadioGroup) findViewById(R.id.rgRainValue);

        rgRainValue.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Each checked button id maps to a fixed text, and the last three ids all write
                // the same text. etMessage is assigned later in initView, and this listener only
                // runs on a later check change.
                switch (i) {
                    case R.id.rbZero:
                        etMessage.setText("无雨");
                        break;
                    case R.id.rbSixteen:
                        etMessage.setText("雨滴");
                        break;
                    case R.id.rbTwentyFour:
                        etMessage.setText("雨滴");
                        break;
                    case R.id.rbNight:
                        etMessage.setText("雨滴");
                        break;
                }
            }
        });

        etMessage = (EditText) findViewById(R.id.etMessage);

        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        btnCancel = (Button) findViewById(R.id.btnCancel);


        btnCancel.setOnClickListener(v -> dismiss());

        btnConfirm.setOnClickListener(v -> {

            if (mOnRainConfirmClickListener != null) {
                String rainDropAmount = getTextString(etMessage);

                // Empty text and text that Integer.parseInt rejects, such as "12.5" or "abc", get
                // the same prompt and return without calling the listener.
                if (StringUtils.isEmpty(rainDropAmount)) {
                    showShort("请输入雨滴数量");
                    return;
                }

                int rainValue;
                try {
                    rainValue = Integer.parseInt(rainDropAmount);
                } catch (NumberFormatException e) {
                    showShort("请输入雨滴数量");
                    return;
                }

                if (mOnRainConfirmClickListener != null) {

                    // A valid entry such as "30" is delivered as 30, and the dialog stays open.
                    mOnRainConfirmClickListener.onRainConfirmClick(rainValue);

                }
            }


        });


    }


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_order_rain;
    }

    public interface OnRainConfirmClickListener {

        /**
         * Receives the amount already parsed as an int.
         */
        void onRainConfirmClick(int RainValue);

    }
}
