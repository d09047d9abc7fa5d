/*
 * Shows four bucket counts from a statistics object in a dialog. The caller supplies the object
 * with setStatistic before the view is built. initView copies its order count, member order total,
 * company bucket count and non-company bucket count into text views. The confirm button just
 * closes the dialog.
 */
package android.fly.com.flystation.newui.inventory.dialog;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.result.MemberNonCompanyBucketRecordListResult;
import android.fly.com.flystation.dialog.BaseDialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class InventoryNonCompanyBucketRecordDialog extends BaseDialogFragment {


    private TextView tvOrderCount;
    private TextView tvBucketCount;
    private TextView tvCompanyBucketCount;
    private TextView tvNonCompanyBucketCount;
    private Button btnConfirm;

    private MemberNonCompanyBucketRecordListResult.Statistic mStatistic;

    public InventoryNonCompanyBucketRecordDialog() {

    }

    public static InventoryNonCompanyBucketRecordDialog newInstance() {
        Bundle bundle = new Bundle();

        InventoryNonCompanyBucketRecordDialog fragment = new InventoryNonCompanyBucketRecordDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Kept only in a field, not in the arguments bundle, so it must be set before initView runs. A
     * fragment re-created by the framework starts with it null.
     */
    public InventoryNonCompanyBucketRecordDialog setStatistic(MemberNonCompanyBucketRecordListResult.Statistic statistic) {
        mStatistic = statistic;
        return this;
    }

    @Override
    protected void initView(View view) {
        tvOrderCount = findViewById(R.id.tvOrderCount);
        tvBucketCount = findViewById(R.id.tvBucketCount);
        tvCompanyBucketCount = findViewById(R.id.tvCompanyBucketCount);
        tvNonCompanyBucketCount = findViewById(R.id.tvNonCompanyBucketCount);
        btnConfirm = findViewById(R.id.btnConfirm);

        // Without statistics, the four text views keep their layout text.
        if (mStatistic != null) {
            // Prefixing an empty string passes text to setText; a bare int there would be read as
            // a string resource id.
            tvOrderCount.setText("" + mStatistic.getOrderCount());
            tvBucketCount.setText("" + mStatistic.getMemberOrderTotalCount());
            tvCompanyBucketCount.setText("" + mStatistic.getCompanyBucket());
            tvNonCompanyBucketCount.setText("" + mStatistic.getNonCompanyBucket());
        }

        btnConfirm.setOnClickListener((v) -> {
            dismiss();
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_inventory_non_companey_bucket_record;
    }
}
