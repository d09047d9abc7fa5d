/*
 * Lets the user pick a reason for returning an order and passes the order id and that reason to a
 * listener. The order and listener come from the chained setters after newInstance, not from the
 * argument bundle, so setOrder must be called before the view is built. Each fixed radio option
 * stores its own reason text in returnReason. The last option instead shows an editable field,
 * which is read only when confirm is pressed. One two-field test on the order decides both whether
 * the message naming the initiating station is shown and which listener method receives the
 * return.
 */
package android.fly.com.flystation.ui.order.dialog;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.Order;
import android.fly.com.flystation.dialog.BaseDialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

public class OrderReturnDialog extends BaseDialogFragment {
    private Order mOrder;

    private TextView tvMessage;
    private RadioGroup rgReturnType;
    private EditText etMessage;
    private Button btnConfirm;
    private Button btnCancel;


    private String returnReason;
    private OnConfirmClickListener mOnConfirmClickListener;

    public static OrderReturnDialog newInstance() {
        Bundle args = new Bundle();
        OrderReturnDialog fragment = new OrderReturnDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public OrderReturnDialog setOrder(Order order) {
        mOrder = order;
        return this;
    }

    public OrderReturnDialog setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        mOnConfirmClickListener = onConfirmClickListener;
        return this;
    }

    @Override
    protected void initView(View view) {
        // Recreated by the system, the dialog has neither order nor listener: it closes itself.
        if (mOrder == null) {
            dismiss();
            return;
        }
        tvMessage = (TextView) findViewById(R.id.tvMessage);
        rgReturnType = (RadioGroup) findViewById(R.id.rgReturnType);
        etMessage = (EditText) findViewById(R.id.etMessage);
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        btnCancel = (Button) findViewById(R.id.btnCancel);

        // Only an order with getIsAcceptMemberOrderTransmit() == 1 and getStatus() == 1 shows the
        // message; for example transmit 1 with status 2 hides it. The confirm handler repeats this
        // exact test to pick the listener call.
        if (mOrder.getIsAcceptMemberOrderTransmit() == 1 && mOrder.getStatus() == 1) {
            tvMessage.setVisibility(View.VISIBLE);
            tvMessage.setText("订单将退回" + mOrder.getInitiateStationName() + "水站");
        } else {
            tvMessage.setVisibility(View.GONE);
        }

        rgReturnType.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rbNotInDeliveryArea: {
                    returnReason = "不在配送区域";
                    break;
                }
                case R.id.rbCustomCancelOrder: {
                    returnReason = "客户取消订单";
                    break;
                }
                case R.id.rbCustomOrderRepeat: {
                    returnReason = "客户重复下单";
                    break;
                }
                case R.id.rbCustomAddressError: {
                    returnReason = "客户地址有误";
                    break;
                }
                case R.id.rbCustomNoConnect: {
                    returnReason = "客户联系不上";
                    break;
                }
                // This option leaves returnReason unchanged; for it the reason is taken from
                // etMessage when confirm is pressed.
                case R.id.rbOther: {
                    etMessage.setText("其他原因");
                    break;
                }
            }
            etMessage.setVisibility(checkedId == R.id.rbOther ? View.VISIBLE : View.GONE);
            // Switching to a fixed option clears the field, so leftover custom text is not read on
            // confirm; choosing the other option refills it with the default text.
            etMessage.setText(checkedId == R.id.rbOther ? "其他原因" : "");
        });

        btnConfirm.setOnClickListener(v -> {
            // The field is visible only while the other option is checked, so its text replaces
            // whatever returnReason held. If no option was ever checked, returnReason is still
            // null when passed on.
            if (etMessage.getVisibility() == View.VISIBLE) {
                returnReason = etMessage.getText().toString();
            }

            if (mOrder.getIsAcceptMemberOrderTransmit() == 1 && mOrder.getStatus() == 1) {
                mOnConfirmClickListener.returnOtherStationOrder(mOrder.getId(), returnReason);
            } else {
                mOnConfirmClickListener.returnOrder(mOrder.getId(), returnReason);
            }
        });

        // Cancel only notifies the listener; the click does not dismiss the dialog here.
        btnCancel.setOnClickListener(v -> {
            if (mOnConfirmClickListener != null) {
                mOnConfirmClickListener.onCancel();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_order_return;
    }

    /**
     * returnOtherStationOrder is called for orders that pass the transmit-and-status test and
     * returnOrder for all others; both receive the order id.
     */
    public interface OnConfirmClickListener {
        void returnOrder(int orderId, String returnReason);

        void returnOtherStationOrder(int orderId, String returnReason);

        void onCancel();
    }
}
