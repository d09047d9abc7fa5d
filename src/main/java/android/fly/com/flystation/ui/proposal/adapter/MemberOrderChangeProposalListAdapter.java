/*
 * Binds one change-proposal operation row into its list item layout: new and old station names,
 * open and close times, and a status label coloured as success when the status is 1 and as danger
 * otherwise.
 */
package android.fly.com.flystation.ui.proposal.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.MemberOrderChangeProposalOperationListItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class MemberOrderChangeProposalListAdapter extends BaseQuickAdapter<MemberOrderChangeProposalOperationListItem, BaseViewHolder> {

    public MemberOrderChangeProposalListAdapter() {
        super(R.layout.item_recycler_member_order_change_proposal_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, MemberOrderChangeProposalOperationListItem item) {
        // Only the exact value 1 counts as set: a status of 0, 2 or anything else shows the
        // invalid label, and accept and stop flags other than 1 hide their buttons.
        helper
                .setText(R.id.CellNewStation, item.getNewStationName())
                .setText(R.id.CellOldStation, item.getOldStationName())
                .setText(R.id.CellStatus, item.getStatus() == 1 ? "生效" : "无效")
                .setTextColorRes(R.id.CellStatus, item.getStatus() == 1 ? R.color.txtSuccess : R.color.txtDanger)
                .setGone(R.id.CellAcceptBth, item.getIsShowAcceptBth() != 1)
                .setGone(R.id.CellStopBth, item.getIsShowStopBth() != 1)
                .setText(R.id.CellOpenTime, item.getOpenTime())
                .setText(R.id.CellCloseTime, item.getCloseTime());
    }
}
