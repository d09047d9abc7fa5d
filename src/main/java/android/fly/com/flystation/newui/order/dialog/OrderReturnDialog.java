/*
 * Shows a return-order dialog for one order: the user picks a preset reason from a radio group, or
 * chooses the other option and edits free text, and confirm hands the order id and reason to the
 * listener. Orders with getIsAcceptMemberOrderTransmit() == 1 and status 1 show a notice naming
 * the initiating station and are sent to returnOtherStationOrder instead of returnOrder. The order
 * and listener are set through chained setters before showing.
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
import android.widget.TextView;

/**
 * 退单对话框
 */
public class OrderReturnDialog extends BaseDialogFragment {

    /**
     * The bundle stays empty; the order and listener are held only in fields.
     */
    public static OrderReturnDialog newInstance() {

        Bundle args = new Bundle();

        OrderReturnDialog fragment = new OrderReturnDialog();
        fragment.setArguments(args);
        return fragment;
    }

    private Order mOrder;
    private OnConfirmClickListener mOnConfirmClickListener;
    /**
     * Stays null until a radio button is checked, so confirming with nothing checked passes null
     * as the reason.
     */
    private String returnReason;

    public OrderReturnDialog setOrder(Order order) {
        mOrder = order;
        return this;
    }

    public OrderReturnDialog setOnConfirmClickListener(OnConfirmClickListener listener) {
        mOnConfirmClickListener = listener;
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_order_return;
    }

    @Override
    protected void initView(View view) {
        // Recreated by the system, the dialog has neither order nor listener: it closes itself.
        if (mOrder == null) {
            dismiss();
            return;
        }
        tvMessage = findViewById(R.id.tvMessage);
        rgReturnType = findViewById(R.id.rgReturnType);
        etMessage = findViewById(R.id.etMessage);
        btnConfirm = findViewById(R.id.btnConfirm);
        btnCancel = findViewById(R.id.btnCancel);
        if (mOrder.getIsAcceptMemberOrderTransmit() == 1 && mOrder.getStatus() == 1) {
            tvMessage.setVisibility(View.VISIBLE);
            tvMessage.setText("订单将退回"+mOrder.getInitiateStationName()+"水站");
        } else {
            tvMessage.setVisibility(View.GONE);
        }

        // Each preset option writes its fixed text into returnReason. The edit box is shown,
        // prefilled with the default text, only for rbOther, and is cleared and hidden otherwise;
        // its visibility later tells confirm which source to read.
        rgReturnType.setOnCheckedChangeListener((group, checkedId) -> {
            String returnReasonMessage = "其他原因";
            switch (checkedId) {
                case R.id.rbCustomAddressError:
                    returnReason = "客户地址有误";
                    break;
                case R.id.rbCustomCancelOrder:
                    returnReason = "客户取消订单";
                    break;
                case R.id.rbCustomNoConnect:
                    returnReason = "客户联系不上";
                    break;
                case R.id.rbCustomOrderRepeat:
                    returnReason = "客户重复下单";
                    break;
                case R.id.rbNotInDeliveryArea:
                    returnReason = "不在配送区域";
                    break;
                case R.id.rbOther:
                    etMessage.setText(returnReasonMessage);
                    break;
                default:
                    break;
            }
            etMessage.setVisibility(checkedId == R.id.rbOther ? View.VISIBLE : View.GONE);
            etMessage.setText(checkedId == R.id.rbOther ? returnReasonMessage : "");
        });
        btnConfirm.setOnClickListener(v -> {
            // A visible edit box means rbOther is checked, so its text, possibly edited, replaces
            // returnReason.
            if (etMessage.getVisibility() == View.VISIBLE) {
                returnReason = etMessage.getText().toString();
            }
            // This is the same condition that showed the notice, so the message shown and the
            // callback chosen always agree.
            if (mOrder.getIsAcceptMemberOrderTransmit() == 1 && mOrder.getStatus() == 1) {
                // The listener is called without a null check, so setOnConfirmClickListener must
                // be called before the dialog shows. Confirm does not dismiss; the listener
                // decides when to close.
                mOnConfirmClickListener.returnOtherStationOrder(mOrder.getId(), returnReason);
            } else {
                mOnConfirmClickListener.returnOrder(mOrder.getId(), returnReason);
            }
        });
        btnCancel.setOnClickListener(v -> {
            dismiss();
        });
    }

    public interface OnConfirmClickListener {
        void returnOrder(int orderId, String reason);
        void returnOtherStationOrder(int orderId, String reason);
    }

    private TextView tvMessage;
    private RadioGroup rgReturnType;
    private EditText etMessage;
    private Button btnConfirm;
    private Button btnCancel;
}
