/*
 * Shows four money figures, passed in as strings, each as "¥<value>元" in a dialog that its one
 * button closes. newInstance stores the values in the fragment arguments, initData copies them
 * into fields, and initView writes them to the text views. initData therefore has to run before
 * initView, or the texts carry no values. The strings are shown as given, with no parsing or
 * rounding.
 */
package android.fly.com.flystation.newui.order.dialog;

import android.fly.com.flystation.R;
import android.fly.com.flystation.dialog.BaseDialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class OrderTotalAmountDialog extends BaseDialogFragment {

    private static final String ARGS_TOTAL_AMOUNT = "totalAmount";
    private static final String ARGS_TOTAL_AMOUNT1 = "totalAmount1";
    private static final String ARGS_TOTAL_AMOUNT2 = "totalAmount2";
    private static final String ARGS_TOTAL_STATION_DEDUCT = "totalStationDeduct";

    private String totalAmount, totalAmount1, totalAmount2, totalStationDeduct;

    /**
     * The values go into the arguments bundle under fixed keys rather than into fields, so they
     * stay with the fragment and are read back later by initData.
     */
    public static OrderTotalAmountDialog newInstance(String totalAmount, String totalAmount1, String totalAmount2, String totalStationDeduct) {
        Bundle args = new Bundle();
        args.putString(ARGS_TOTAL_AMOUNT, totalAmount);
        args.putString(ARGS_TOTAL_AMOUNT1, totalAmount1);
        args.putString(ARGS_TOTAL_AMOUNT2, totalAmount2);
        args.putString(ARGS_TOTAL_STATION_DEDUCT, totalStationDeduct);
        OrderTotalAmountDialog fragment = new OrderTotalAmountDialog();
        fragment.setArguments(args);
        return fragment;
    }

    private TextView tvTotalAmount, tvTotalAmount1, tvTotalAmount2, tvTotalStationDeduct;
    private Button btnConfirm;

    @Override
    protected void initData() {
        // Without arguments all four fields stay null, and Java string concatenation then makes
        // each text read "¥null元".
        if (getArguments() != null) {
            totalAmount = getArguments().getString(ARGS_TOTAL_AMOUNT);
            totalAmount1 = getArguments().getString(ARGS_TOTAL_AMOUNT1);
            totalAmount2 = getArguments().getString(ARGS_TOTAL_AMOUNT2);
            totalStationDeduct = getArguments().getString(ARGS_TOTAL_STATION_DEDUCT);
        }
    }

    @Override
    protected void initView(View view) {
        tvTotalAmount = findViewById(R.id.tvTotalAmount);
        tvTotalAmount1 = findViewById(R.id.tvTotalAmount1);
        tvTotalAmount2 = findViewById(R.id.tvTotalAmount2);
        tvTotalStationDeduct = findViewById(R.id.tvTotalStationDeduct);
        btnConfirm = findViewById(R.id.btnConfirm);

        // Each value is wrapped as it stands, so "12.50" shows as "¥12.50元". A value that already
        // carries "¥" would show the sign twice.
        tvTotalAmount.setText("¥" + totalAmount + "元");
        tvTotalAmount1.setText("¥" + totalAmount1 + "元");
        tvTotalAmount2.setText("¥" + totalAmount2 + "元");
        tvTotalStationDeduct.setText("¥" + totalStationDeduct + "元");
        btnConfirm.setOnClickListener(v -> {
            dismiss();
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_order_total_amount;
    }
}
