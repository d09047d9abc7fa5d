/*
 * Asks how an order's delivery reaches its floor: by lift, or by stairway with a floor number. The
 * radio group updates mType and either pre-fills or hides the floor field. Confirm validates the
 * field in the stairway case, then passes the parsed floor, or -1 for the lift, to the listener.
 */
package android.fly.com.flystation.newui.order.dialog;

import android.fly.com.flystation.R;
import android.fly.com.flystation.dialog.BaseDialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatEditText;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;

public class OrderChangeFloorDialog extends BaseDialogFragment {
    
    private RadioGroup      rgType;
    private AppCompatEditText     etFloor;
    private Button          btnConfirm;
    private Button          btnCancel;
    /**
     * Instance constants for the two access modes. mType starts as stairway while mFloor starts at
     * -1, until an option is checked or confirm parses the field.
     */
    private final int       TYPE_STAIRWAY = 1;
    private final int       TYPE_LIFT     = 2;
    private       int       mFloor        = -1;
    private       int       mType         = TYPE_STAIRWAY;
    private OnFloorSelectListener mOnFloorSelectListener;
    
    public static OrderChangeFloorDialog newInstance() {
        
        Bundle args = new Bundle();
        
        OrderChangeFloorDialog fragment = new OrderChangeFloorDialog();
        fragment.setArguments(args);
        return fragment;
    }
    
    
    public OrderChangeFloorDialog setOnFloorSelectListener(OnFloorSelectListener onFloorSelectListener) {
        mOnFloorSelectListener = onFloorSelectListener;
        return this;
    }
    
    @Override
    protected void initView(View view) {
        
        rgType = findViewById(R.id.rgType);
        etFloor = findViewById(R.id.etFloor);
        btnConfirm = findViewById(R.id.btnConfirm);
        btnCancel = findViewById(R.id.btnCancel);
        
        // Switching to lift clears and hides the field and sets the floor to -1. Switching to
        // stairway shows the field pre-filled with 1, so confirm has a valid default.
        rgType.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rbLift) {
                mType = TYPE_LIFT;
                mFloor = -1;
                etFloor.setText("");
                etFloor.setVisibility(View.GONE);
            } else if (checkedId == R.id.rbStairway) {
                mType = TYPE_STAIRWAY;
                mFloor = 1;
                etFloor.setText("1");
                etFloor.setVisibility(View.VISIBLE);
            }
            
        });
        
        btnConfirm.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            String floorStr = getTextString(etFloor);
            // For stairway, an empty field and a non-numeric one such as 2a both show the same
            // prompt and refocus the field instead of calling back. For lift, the field is
            // ignored.
            if (mType == TYPE_STAIRWAY && StringUtils.isEmpty(floorStr)) {
                showShort("请输入步梯楼层");
                etFloor.requestFocus();
                return;
            }
            if (mType == TYPE_STAIRWAY) {
                try {
                    // Integer.parseInt accepts a leading sign, so text such as -2 or 0 passes and
                    // is reported as typed.
                    mFloor = Integer.parseInt(floorStr);
                } catch (NumberFormatException e) {
                    showShort("请输入步梯楼层");
                    etFloor.requestFocus();
                    return;
                }
            } else {
                mFloor = -1;
            }
            // Confirm does not call dismiss here, so the dialog stays open after the callback.
            // Cancel hides the keyboard and dismisses.
            if (mOnFloorSelectListener != null) {
                mOnFloorSelectListener.onFloorSelect(this, mFloor);
            }
        });
        
        btnCancel.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            dismiss();
        });
        
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.dialog_order_change_floor;
    }
    
    public interface OnFloorSelectListener {
        /**
         * floor is the parsed stairway number, or -1 for lift. The dialog is passed as its base
         * type, which still allows calling dismiss on it.
         */
        void onFloorSelect(BaseDialogFragment dialog, int floor);
    }
}
