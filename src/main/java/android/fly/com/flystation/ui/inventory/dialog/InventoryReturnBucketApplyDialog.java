/*
 * Confirmation dialog that puts an amount, passed through fragment arguments, into a fixed message
 * and reports the user's choice to an optional listener. newInstance stores the amount string in
 * the Bundle, and initView reads it back and wires the close, confirm and cancel controls. Confirm
 * and cancel each notify the listener, if one is set, before dismissing, while close only
 * dismisses.
 */
package android.fly.com.flystation.ui.inventory.dialog;

import android.fly.com.flystation.R;
import android.fly.com.flystation.dialog.BaseDialogFragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class InventoryReturnBucketApplyDialog extends BaseDialogFragment {
    private static final String ARG_AMOUNT = "_ARG_AMOUNT_";

    private OnFreeDrinkApplyDialogListener mListener;

    public static InventoryReturnBucketApplyDialog newInstance(String amount) {
        Bundle args = new Bundle();
        args.putString(ARG_AMOUNT, amount);
        InventoryReturnBucketApplyDialog fragment = new InventoryReturnBucketApplyDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns this so the call can be chained straight after newInstance.
     */
    public InventoryReturnBucketApplyDialog setOnFreeDrinkApplyDialogListener(OnFreeDrinkApplyDialogListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    protected void initView(View view) {

        findViewById(R.id.ivClose).setOnClickListener(v -> dismiss());
        tvMessage = findViewById(R.id.tvMessage);
        if (getArguments() != null) {
            // The amount is inserted exactly as given, with no number formatting, and the message
            // text is left as laid out when there are no arguments.
            tvMessage.setText("请仔细审核单据，审核通过后，将从水站资金中转移" + getArguments().getString(ARG_AMOUNT) + "元资金到送水员微信红包中！");
        }
        btnConfirm = findViewById(R.id.btnConfirm);
        btnCancel = findViewById(R.id.btnCancel);
        btnConfirm.setOnClickListener((view1) -> {
            // The listener always gets null for the bitmap from this dialog, and the dialog
            // dismisses whether or not a listener is set.
            if (mListener != null)
                mListener.onAgree(this, null);
            dismiss();
        });
        btnCancel.setOnClickListener(v -> {
            if (mListener != null)
                mListener.onDisagree(this);
            dismiss();
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_inventory_return_bucket_apply;
    }


    private TextView tvMessage;
    private Button btnConfirm;
    private Button btnCancel;


    public interface OnFreeDrinkApplyDialogListener {
        void onAgree(InventoryReturnBucketApplyDialog dialog, Bitmap signBitmap);

        void onDisagree(InventoryReturnBucketApplyDialog dialog);
    }

}
