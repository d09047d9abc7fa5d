/*
 * Lets the user accept an order while choosing an extra reminder time. Selecting a preset writes
 * its minute count into the message field. Confirm then reports that field's text together with a
 * type taken from the order given through setOrder.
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

public class OrderAcceptDialog extends BaseDialogFragment {
    
    private EditText      etMessage;
    private Button        btnConfirm;
    private Button        btnCancel;
    private Order         mOrder;
    private RadioGroup    rgReturnType;
    /**
     * Minutes chosen from the presets, held as text. It starts empty and only feeds etMessage,
     * which is what confirm actually reports.
     */
    private String        mRemindTime = "";
    private OnAcceptListener mOnAcceptListener;
    
    public static OrderAcceptDialog newInstance() {
        
        Bundle args = new Bundle();
        
        OrderAcceptDialog fragment = new OrderAcceptDialog();
        fragment.setArguments(args);
        return fragment;
    }
    
    
    public OrderAcceptDialog setOnAcceptListener(OnAcceptListener onAcceptListener) {
        mOnAcceptListener = onAcceptListener;
        return this;
    }
    
    public OrderAcceptDialog setOrder(Order order) {
        mOrder = order;
        return this;
    }
    
    @Override
    protected void initView(View view) {
        rgReturnType = findViewById(R.id.rgReturnType);
        etMessage = findViewById(R.id.etMessage);
        btnConfirm = findViewById(R.id.btnConfirm);
        btnCancel = findViewById(R.id.btnCancel);
        
        // Each preset maps to its minute string; for example, rbFifteenMin writes 15. An unknown
        // id keeps the previous value, which is then written to the field again.
        rgReturnType.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rbNoRemind:
                    mRemindTime = "0";
                    break;
                case R.id.rbFiveMin:
                    mRemindTime = "5";
                    break;
                case R.id.rbTenMin:
                    mRemindTime = "10";
                    break;
                case R.id.rbFifteenMin:
                    mRemindTime = "15";
                    break;
                case R.id.rbThirtyMin:
                    mRemindTime = "30";
                    break;
                case R.id.rbFortyFiveMin:
                    mRemindTime = "45";
                    break;
                default:
                    break;
            }
            
            etMessage.setText(mRemindTime);
        });
        
        // Needs setOrder and setOnAcceptListener to have been called beforehand, since both are
        // dereferenced without checks. The dialog is dismissed before the callback. The typed
        // text, not mRemindTime, is sent, so a manual edit made after choosing a preset wins.
        btnConfirm.setOnClickListener(v -> {
            dismiss();
            
            // Type 1 is passed only when getIsAcceptMemberOrderTransmit returns exactly 1; any
            // other value, including 0, yields type 0.
            if(mOrder.getIsAcceptMemberOrderTransmit() ==1){
                mOnAcceptListener.onAccept(1, getTextString(etMessage));
            }else{
                mOnAcceptListener.onAccept(0, getTextString(etMessage));
            }
            
        });
        
        btnCancel.setOnClickListener(v -> dismiss());
        
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.dialog_order_accept;
    }
    
    public interface OnAcceptListener {
        void onAccept(int type, String addRemindTime);
    }
}
