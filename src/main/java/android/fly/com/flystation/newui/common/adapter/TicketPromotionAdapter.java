/*
 * Binds each promotion member item to one row of the list layout. It shows the masked mobile
 * number and enables the contacted button from the item's flag. Two optional blocks are shown only
 * when the item's status says there is something to show: a buy status of 0 hides the last ticket
 * order line, and a call status of 0 hides the last call line. Any other value shows the line
 * filled from the item.
 */
package android.fly.com.flystation.newui.common.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.TicketPromotionMemberItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class TicketPromotionAdapter extends BaseQuickAdapter<TicketPromotionMemberItem, BaseViewHolder> {
    public TicketPromotionAdapter() {
        super(R.layout.item_recycler_ticket_promotion);
    }

    @Override
    protected void convert(BaseViewHolder holder, TicketPromotionMemberItem rowValues) {
        holder
                .setText(R.id.CellSequence, rowValues.getSequence())
                .setText(R.id.CellMemberName, rowValues.getMemberName())
                .setText(R.id.CellMemberMobile, rowValues.getMemberMobileShow())
                .setText(R.id.CellTicketCounts, rowValues.getTicketCounts())
                .setText(R.id.CellMark, rowValues.getMark())
                .setText(R.id.CellMemberAddress, rowValues.getAddress())
                .setEnabled(R.id.CellFlagContacted, rowValues.isEnabled())
                .setText(R.id.CellLastMemberOrderTime, rowValues.getLastMemberOrderTime() + " " + rowValues.getStationWorkerName() + "送" + rowValues.getGoodsName());
        if (rowValues.getBuyStatus() == 0) {
            holder.setGone(R.id.CallLastTicketOrderTimeLayout, true);
        } else {
            holder.setGone(R.id.CallLastTicketOrderTimeLayout, false)
                    .setText(R.id.CellLastTicketOrderTime, rowValues.getLastTicketOrderTime() + " " + rowValues.getPackageName());
        }
        if (rowValues.getCallStatus() == 0) {
            holder.setGone(R.id.CellLastCallTimeLayout, true);
        } else {
            holder.setGone(R.id.CellLastCallTimeLayout, false)
                    .setText(R.id.CellLastCallTime, rowValues.getLastCallTime() + " " + rowValues.getCallUserName() + "联系过");
        }
    }
}
