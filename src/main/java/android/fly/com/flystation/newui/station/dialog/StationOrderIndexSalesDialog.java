/*
 * Shows the dialog_station_index_sales layout as a dialog, with no view setup, data or listeners
 * of its own.
 */
package android.fly.com.flystation.newui.station.dialog;

import android.fly.com.flystation.R;
import android.fly.com.flystation.dialog.BaseDialogFragment;
import android.view.View;

public class StationOrderIndexSalesDialog extends BaseDialogFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.dialog_station_index_sales;
    }

    @Override
    protected void initView(View view) {

    }
}
