/*
 * Lists per-member bucket statistics: each row shows the member's name, mobile and bucket
 * quantity.
 */
package android.fly.com.flystation.newui.bucket.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.MemberOrderBucketStatisticItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class MemberOrderBucketStatisticAdapter
        extends BaseQuickAdapter<MemberOrderBucketStatisticItem, BaseViewHolder> {

    public MemberOrderBucketStatisticAdapter() {
        super(R.layout.item_recycler_member_order_bucket_statistic);
    }

    @Override
    protected void convert(BaseViewHolder holder, MemberOrderBucketStatisticItem item) {

        holder.setText(R.id.CellName, item.getMemberName())
                .setText(R.id.CellMobile, item.getMemberMobile())
                .setText(R.id.CellBucket, item.getBucketQuantity() + "")
        ;
    }
}
