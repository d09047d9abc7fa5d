/*
 * Binds face-to-face order history rows. Status 1 shows as completed and any other status as
 * refunded, and CellButton6 is shown only for status 1.
 */
package android.fly.com.flystation.newui.proxy.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.TicketOrderListFromStationItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class ProxyOrderFaceToFaceHistoryAdapter extends BaseQuickAdapter<TicketOrderListFromStationItem,BaseViewHolder> {

    public ProxyOrderFaceToFaceHistoryAdapter() {
        super(R.layout.item_recycler_proxy_face_to_face_history);
    }

    @Override
    protected void convert(BaseViewHolder holder, TicketOrderListFromStationItem item) {
        // Member name and mobile share one view, separated by a space.
        holder.setText(R.id.CellOrderNum,item.getOrderNum())
              .setText(R.id.CellPayKind,item.getStatus() == 1 ? "已完成" : "已退款")
              .setText(R.id.CellMemberName,item.getMemberName()+" "+item.getMemberMobile())
            .setText(R.id.TicketPackageName,item.getTicketPackageName())
            .setText(R.id.OrderQuantity,item.getOrderQuantity())
            .setText(R.id.TotalPrice,item.getTotalPrice())
            .setText(R.id.PayDiscountInfo,item.getPayDiscountInfo())
            .setText(R.id.Commission,item.getCommission())
            .setText(R.id.tvPayTime,item.getPayTime())
        .setGone(R.id.CellButton6,item.getStatus() != 1);
    }
}
