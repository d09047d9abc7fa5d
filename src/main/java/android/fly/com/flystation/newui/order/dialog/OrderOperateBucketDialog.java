/*
 * Shows the dialog_order_operate_bucket layout as a dialog with no views wired up; newInstance
 * attaches an empty argument bundle and initView leaves the inflated view untouched.
 */
package android.fly.com.flystation.newui.order.dialog;

import android.fly.com.flystation.R;
import android.fly.com.flystation.dialog.BaseDialogFragment;
import android.os.Bundle;
import android.view.View;

public class OrderOperateBucketDialog extends BaseDialogFragment {



    public static OrderOperateBucketDialog newInstance() {
        Bundle args = new Bundle();

        OrderOperateBucketDialog fragment = new OrderOperateBucketDialog();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void initView(View view) {



    }


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_order_operate_bucket;
    }

}
