/*
 * Renders member bucket check records. Each row shows the member's name, mobile and address, the
 * bucket count and a coloured kind label, plus the station worker and the time added. The layout's
 * action buttons are hidden for any record that is no longer pending.
 */
package android.fly.com.flystation.newui.bucket.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.MemberOrderBucketCheckListItem;
import android.fly.com.flystation.widgets.myview.MyColorString;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class MemberOrderBucketCheckAdapter
        extends BaseQuickAdapter<MemberOrderBucketCheckListItem, BaseViewHolder> {

    public MemberOrderBucketCheckAdapter() {
        super(R.layout.item_recycler_member_order_bucket_check);
    }

    @Override
    protected void convert(BaseViewHolder holder, MemberOrderBucketCheckListItem item) {

        holder.setText(R.id.CellName, item.getMemberName())
                .setText(R.id.CellMobile, item.getMemberMobile())
                .setText(R.id.CellBucketMemberAddress, item.getAddress())
                .setText(R.id.CellBucket, item.getQuantity() + "个")
        ;

        MyColorString cellKind = new MyColorString();

        // Type 0 is labelled as owing buckets (欠桶) in red; any other type value is labelled as
        // returned buckets (还桶) in dark grey.
        if(item.getType() == 0){
            cellKind.append("欠桶", ContextCompat.getColor(getContext(), R.color.redColor));
        }else{
            cellKind.append("还桶", ContextCompat.getColor(getContext(), R.color.darkGrayColor));
        }

        holder.setText(R.id.CellKind, cellKind.getString());

        // The action buttons are only shown while the record is still pending (status 0)
        holder.setText(R.id.CellStationWorkerName, item.getStationWorkerName())
                .setText(R.id.CellAddTime, item.getAddTime())
                .setGone(R.id.ButtonLay, item.getStatus() != 0)
        ;

    }
}
