/*
 * Shows the details of one order in a dialog: order number, member name with hidden phone,
 * address, goods with count and unit, accept and finish times, and the worker's name. The caller
 * hands over the order with setData before the view is built. initView looks up the views and
 * passes the order to displayDetails, and the confirm button only closes the dialog.
 */
package android.fly.com.flystation.newui.inventory.dialog;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.result.OrderDetailResult;
import android.fly.com.flystation.dialog.BaseDialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.peldevo.core.util.MobileUtils;

public class InventoryOrderDetailDialog extends BaseDialogFragment {

    private TextView tvOrderNum;
    private TextView tvMemberInfo;
    private TextView tvMemberAddress;

    private TextView tvGoodsName;
    private TextView tvAcceptTime;
    private TextView tvFinishTime;
    private TextView tvStationWorkerName;
    private Button btnConfirm;

    private OrderDetailResult.Data orderDetail;

    public InventoryOrderDetailDialog() {

    }

    public static InventoryOrderDetailDialog newInstance() {
        Bundle bundle = new Bundle();

        InventoryOrderDetailDialog fragment = new InventoryOrderDetailDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Stored only in a field, so it must be set before initView and is lost if the framework
     * re-creates the fragment.
     */
    public InventoryOrderDetailDialog setData(OrderDetailResult.Data orderDetail) {
        this.orderDetail = orderDetail;
        return this;
    }

    @Override
    protected void initView(View view) {
        tvOrderNum = findViewById(R.id.tvOrderNum);
        tvMemberInfo = findViewById(R.id.tvMemberInfo);
        tvMemberAddress = findViewById(R.id.tvMemberAddress);
        tvGoodsName = findViewById(R.id.tvGoodsName);
        tvAcceptTime = findViewById(R.id.tvAcceptTime);
        tvFinishTime = findViewById(R.id.tvFinishTime);
        tvStationWorkerName = findViewById(R.id.tvStationWorkerName);
        btnConfirm = findViewById(R.id.btnConfirm);

        btnConfirm.setOnClickListener((v) -> {
            dismiss();
        });

        displayDetails(orderDetail);

    }

    /**
     * A null order leaves every text view with its layout text. Goods is not null-checked, so an
     * order without a goods object throws here.
     */
    private void displayDetails(OrderDetailResult.Data detail) {
        if (detail != null) {
            tvOrderNum.setText(detail.getOrderNum());
            // The format is name(phone) with no space, and only the hidden form of the number is
            // shown.
            tvMemberInfo.setText(detail.getMemberName() + "(" + MobileUtils.hidePhoneNumber(detail.getMemberMobile()) +")");
            tvMemberAddress.setText(detail.getAddress());

            // The format is name (count and unit): a total count of 2 with unit 桶 ends in "(2桶)".
            tvGoodsName.setText(detail.getGoods().getName() + " (" + detail.getTotalCount() + detail.getGoods().getUnit() +")");
            tvFinishTime.setText(detail.getFinishTime());
            tvStationWorkerName.setText(detail.getStationWorkerName());
            tvAcceptTime.setText(detail.getAcceptTime());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_inventory_order_detail;
    }
}
