/*
 * Binds each proposal to move an order between stations to one row. The row shows the new and old
 * station names, a colour-coded validity status, the open and close times, and accept and stop
 * buttons whose visibility is decided per item by the server.
 */
package android.fly.com.flystation.newui.me.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.MemberOrderChangeProposalOperationListItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class MemberOrderChangeProposalListAdapter extends BaseQuickAdapter<MemberOrderChangeProposalOperationListItem, BaseViewHolder> {

    public MemberOrderChangeProposalListAdapter() {
        super(R.layout.item_recycler_member_order_change_proposal_list);
    }

    @Override
    protected void convert(BaseViewHolder holder, MemberOrderChangeProposalOperationListItem meMenuItem) {
        // A status of 1 reads "生效" in the success colour, and any other value reads "无效" in the
        // danger colour. Each button is shown only when its flag is exactly 1; 0 or any other
        // value hides it.
        holder.setText(R.id.CellNewStation, meMenuItem.getNewStationName())
                .setText(R.id.CellOldStation, meMenuItem.getOldStationName())
                .setText(R.id.CellStatus, meMenuItem.getStatus() == 1 ? "生效" : "无效")
                .setTextColorRes(R.id.CellStatus, meMenuItem.getStatus() == 1 ? R.color.txtSuccess : R.color.txtDanger)
                .setGone(R.id.CellAcceptBth, meMenuItem.getIsShowAcceptBth() != 1)
                .setGone(R.id.CellStopBth, meMenuItem.getIsShowStopBth() != 1)
                .setText(R.id.CellOpenTime, meMenuItem.getOpenTime())
                .setText(R.id.CellCloseTime, meMenuItem.getCloseTime());
    }
}
