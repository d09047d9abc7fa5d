/*
 * Renders container orders as list rows. Each row shows the order number, the goods with their
 * unit price, the quantity, the total and the container and time. It also shows two separately
 * derived states: payment status and order status. The helper methods turn each numeric code into
 * a Chinese label with a fallback for unknown codes, while convert picks the colours and
 * backgrounds from the same codes.
 */
package android.fly.com.flystation.newui.container.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.StationContainerOrderItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class ContainerOrderAdapter extends BaseQuickAdapter<StationContainerOrderItem, BaseViewHolder> {

    public ContainerOrderAdapter() {
        super(R.layout.item_recycler_container_order);
    }

    @Override
    protected void convert(BaseViewHolder helper, StationContainerOrderItem item) {
        // Paid orders (payStatus 1) get success-coloured pay text and all others danger. Only
        // order status 2 (completed) gets the success badge background.
        helper.setText(R.id.tvOrderNum, item.getOrderNum())
                .setText(R.id.tvGoodsName, item.getContainerGoodsName() + "¥" + item.getPrice())
                .setText(R.id.tvQuantity, "数量 X " + item.getQuantity())
                .setText(R.id.tvAmount, "¥" + item.getTotalAmount())
                .setText(R.id.tvPayStatus, createPayStatus(item.getPayStatus()))
                .setTextColorRes(R.id.tvPayStatus, item.getPayStatus() == 1 ? R.color.txtSuccess : R.color.txtDanger)
                .setGone(R.id.tvPayKind, item.getPayStatus() == 0)
                .setGone(R.id.tvPayKindDesc, item.getPayStatus() == 0)
                .setText(R.id.tvPayKind, item.getPayKind())
                .setText(R.id.tvContainerName, item.getContainerName())
                .setText(R.id.tvAddTime, item.getAddTime())
                .setText(R.id.tvStatus, createStatus(item.getStatus()))
                .setBackgroundResource(R.id.tvStatus, item.getStatus() == 2 ? R.drawable.bg_solid_success_r_2 : R.drawable.bg_solid_danger_r_2);
    }

    /**
     * 0 gives unpaid and 1 gives paid. Anything else shows -- rather than guessing.
     */
    private String createPayStatus(int payStatus) {
        if (payStatus == 0) {
            return "未支付";
        }
        if (payStatus == 1) {
            return "已支付";
        }
        return "--";
    }

    /**
     * 1 gives created, 2 completed and 3 refunded. Any other code falls back to an unknown-status
     * label.
     */
    private String createStatus(int status) {
        if (status == 1) {
            return "已创建";
        }
        if (status == 2) {
            return "已完成";
        }
        if (status == 3) {
            return "已退款";
        }
        return "未知状态";
    }
}
