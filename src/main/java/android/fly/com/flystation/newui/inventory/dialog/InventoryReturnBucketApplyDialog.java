/*
 * Asks for approval of a bucket-return request in a dialog, stating the amount in yuan that will
 * move from station funds to the delivery worker's WeChat red packet. The amount travels in the
 * arguments bundle, while the listener is set separately. Confirm calls onAgree and cancel calls
 * onDisagree, each before dismissing. The close icon dismisses without calling either.
 */
package android.fly.com.flystation.newui.inventory.dialog;

import android.fly.com.flystation.R;
import android.fly.com.flystation.dialog.BaseDialogFragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class InventoryReturnBucketApplyDialog extends BaseDialogFragment {

    private static final String ARG_AMOUNT = "_ARG_AMOUNT_";

    private TextView tvMessage;
    private Button btnConfirm;
    private Button btnCancel;

    /**
     * Held only in a field, so a fragment re-created by the framework has no listener and its
     * buttons just close it.
     */
    private OnFreeDrinkApplyDialogListener mListener;

    public InventoryReturnBucketApplyDialog() {

    }

    public static InventoryReturnBucketApplyDialog newInstance(String amount) {
        Bundle bundle = new Bundle();
        // Kept in the arguments so that initView can still read it when building the message.
        bundle.putString(ARG_AMOUNT, amount);

        InventoryReturnBucketApplyDialog fragment = new InventoryReturnBucketApplyDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    public InventoryReturnBucketApplyDialog setOnFreeDrinkApplyDialogListener(OnFreeDrinkApplyDialogListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    protected void initView(View view) {
        findViewById(R.id.ivClose).setOnClickListener(v -> dismiss());

        tvMessage = findViewById(R.id.tvMessage);

        if (getArguments() != null) {
            // The amount is inserted exactly as given, with no formatting; a missing key would put
            // "null" into the text.
            tvMessage.setText("请仔细审核单据，审核通过后，将从水站资金中转移"+ getArguments().getString(ARG_AMOUNT) +"元资金到送水员微信红包中！");
        }

        btnConfirm = findViewById(R.id.btnConfirm);
        btnCancel = findViewById(R.id.btnCancel);


        btnConfirm.setOnClickListener((v) -> {
            if (mListener != null) {
                // The bitmap argument is always null when this dialog calls it.
                mListener.onAgree(InventoryReturnBucketApplyDialog.this, null);
            }
            dismiss();
        });

        btnCancel.setOnClickListener((v) -> {
            if (mListener != null) {
                mListener.onDisagree(InventoryReturnBucketApplyDialog.this);
            }
            dismiss();
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_inventory_return_bucket_apply;
    }

    /**
     * Both callbacks run while the dialog is still showing, since dismiss is called after them.
     */
    public interface OnFreeDrinkApplyDialogListener {
        void onAgree(InventoryReturnBucketApplyDialog dialog, Bitmap bitmap);

        void onDisagree(InventoryReturnBucketApplyDialog dialog);
    }
}
