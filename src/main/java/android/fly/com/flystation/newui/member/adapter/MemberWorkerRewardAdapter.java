/*
 * Single-layout adapter: convert writes five text fields per MemberWorkerRewardItem and sets no
 * click handlers, so MemberWorkerRewardActivity only supplies data, through setNewInstance or
 * addData.
 */
package android.fly.com.flystation.newui.member.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.MemberWorkerRewardItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * Rewards that customers gave to the station's workers; rows only display the records.
 */
public class MemberWorkerRewardAdapter extends BaseQuickAdapter<MemberWorkerRewardItem, BaseViewHolder> {

    /**
     * Every row uses this one layout; there is no view type switch.
     */
    public MemberWorkerRewardAdapter() {
        super(R.layout.item_recycler_member_worker_reward);
    }

    @Override
    protected void convert(BaseViewHolder holder, MemberWorkerRewardItem item) {
        // Name and mobile are shown together as "name[mobile]", for the customer and the worker
        // alike; the amount is shown as sent by the server with the yuan sign appended.
        holder.setText(R.id.tvMemberName, item.getMemberName() + "[" + item.getMemberMobile() + "]")
                .setText(R.id.tvMemberAddress, item.getMemberAddress())
                .setText(R.id.tvStationWorkerName, item.getStationWorkerName() + "[" + item.getStationWorkerMobile() + "]")
                .setText(R.id.tvRewardAmount, item.getMoney() + "元")
                .setText(R.id.tvAddTime, item.getAddTime());
    }
}
