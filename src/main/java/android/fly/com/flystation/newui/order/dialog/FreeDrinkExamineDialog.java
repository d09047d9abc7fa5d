/*
 * Lets a reviewer approve or reject a free-drink application, with a free-text reason when
 * rejecting. The radio group's checked id drives both the reason field's visibility and which
 * listener callback confirm fires. Both buttons hide the soft keyboard before dismissing.
 */
package android.fly.com.flystation.newui.order.dialog;

import android.fly.com.flystation.R;
import android.fly.com.flystation.dialog.BaseDialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;

public class FreeDrinkExamineDialog extends BaseDialogFragment {
    
    private TextView    tvTitle;
    private RadioGroup  rgType;
    private RadioButton rbAgree;
    private RadioButton rbDisagree;
    private EditText    etDisagreeReason;
    private Button      btnConfirm;
    private Button      btnCancel;
    
    public static FreeDrinkExamineDialog newInstance() {
        
        Bundle args = new Bundle();
        
        FreeDrinkExamineDialog fragment = new FreeDrinkExamineDialog();
        fragment.setArguments(args);
        return fragment;
    }
    
    private OnDialogClickListener onDialogClickListener;
    
    @Override
    protected void initView(View view) {
        
        tvTitle = findViewById(R.id.tvTitle);
        rgType = findViewById(R.id.rgType);
        
        etDisagreeReason = findViewById(R.id.etDisagreeReason);
        btnConfirm = findViewById(R.id.btnConfirm);
        btnCancel = findViewById(R.id.btnCancel);
        
        // The reason box is shown only while the disagree option is checked. Any other id leaves
        // its visibility unchanged.
        rgType.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rbAgree:
                    
                    etDisagreeReason.setVisibility(View.GONE);
                    break;
                case R.id.rbDisagree:
                    
                    etDisagreeReason.setVisibility(View.VISIBLE);
                    break;
                default:
                    
                    break;
            }
        });
        
        btnCancel.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            dismiss();
        });
        
        btnConfirm.setOnClickListener(v -> {
            // Hides any keyboard the reason field opened before the dialog goes away.
            KeyboardUtils.hideSoftInput(v);
            
            if (onDialogClickListener != null) {
                
                // The checked id is read at click time. Agree fires onAgree, and disagree passes
                // the reason text as typed, which may be empty. With nothing checked, neither
                // callback runs but the dialog still closes.
                if (rgType.getCheckedRadioButtonId() == R.id.rbAgree) {
                    onDialogClickListener.onAgree(this);
                } else if (rgType.getCheckedRadioButtonId() == R.id.rbDisagree) {
                    onDialogClickListener.onDisagree(this, etDisagreeReason.getText().toString());
                }
            }
            dismiss();
        });
        
    }
    
    /**
     * Returns this so it can be chained after newInstance. Without a listener, confirm only closes
     * the dialog.
     */
    public FreeDrinkExamineDialog setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
        return this;
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.dialog_free_drink_examine;
    }
    
    /**
     * onDisagree receives the reason text unvalidated, so an empty string reaches the caller when
     * nothing was typed.
     */
    public interface OnDialogClickListener {
        void onAgree(FreeDrinkExamineDialog dialog);
        
        void onDisagree(FreeDrinkExamineDialog dialog, String disagreeReason);
    }
}
