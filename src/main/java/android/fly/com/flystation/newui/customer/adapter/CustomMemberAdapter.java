/*
 * Binds each MemberItem to one customer-list row, writing all six values in a single chained
 * convert call. The mobile number and last order time are shown exactly as the item holds them.
 * The ticket and coupon counts get short label prefixes.
 */
package android.fly.com.flystation.newui.customer.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.MemberItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * 顾客列表
 */
public class CustomMemberAdapter extends BaseQuickAdapter<MemberItem, BaseViewHolder> {

    public CustomMemberAdapter() {
        super(R.layout.item_recycler_custom_member);
    }

    @Override
    protected void convert(BaseViewHolder helper, MemberItem item) {
        helper.setText(R.id.tvLastOrderTime, item.getLastMemberOrderTime())
                .setText(R.id.tvName, item.getName())
                .setText(R.id.tvMobile, item.getMobile())
                .setText(R.id.tvAddress, item.getAddress())
                .setText(R.id.tvTicket, "票：" + item.getNotUsedTicketCount())
                .setText(R.id.tvCoupon, "券：" + item.getNotUsedCouponCount());
    }
}
