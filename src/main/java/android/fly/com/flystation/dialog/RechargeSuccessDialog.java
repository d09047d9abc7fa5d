/*
 * Shows the dialog_recharge_success layout and closes it when btnSubmit is tapped, with no
 * callback to the caller. newInstance attaches an empty arguments Bundle.
 */
package android.fly.com.flystation.dialog;

import android.fly.com.flystation.R;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

public class RechargeSuccessDialog extends BaseDialogFragment {
    public static RechargeSuccessDialog newInstance() {

        Bundle args = new Bundle();

        RechargeSuccessDialog fragment = new RechargeSuccessDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_recharge_success;
    }

    @Override
    protected void initView(@NonNull View view) {
        findViewById(R.id.btnSubmit).setOnClickListener((v)->{
            dismiss();
        });
    }
}
