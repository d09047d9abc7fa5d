/*
 * Binds each BucketImpawnRefundItem to one row with the order, member, goods and deposit amount.
 * The tab kind is fixed when the adapter is made, so each tab needs its own adapter instance.
 */
package android.fly.com.flystation.newui.member.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.BucketImpawnRefundItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * Bucket deposit (押桶) and refund (退桶) orders of members. The kind is the tab: 0 pending
 * deposits, 1 pending refunds, 2 history; only the pending tabs show the complete and cancel
 * buttons.
 */
public class MemberBucketMortgageAdapter extends BaseQuickAdapter<BucketImpawnRefundItem, BaseViewHolder> {

    /**
     * Set once per adapter; with 2 both action buttons are hidden, and with any other value both
     * are shown.
     */
    private final int mKind;

    public MemberBucketMortgageAdapter(int kind) {
        super(R.layout.item_recycler_member_bucket_mortgage);
        this.mKind = kind;
    }

    @Override
    protected void convert(BaseViewHolder holder, BucketImpawnRefundItem item) {
        // Quantity is joined to the goods name, so a name with quantity 2 reads "name × 2"; the
        // amount gets the 元 suffix.
        holder.setText(R.id.CellOrderNum, "订单号：" + item.getOrderNum())
                .setText(R.id.CellStatusName, item.getStatusName())
                .setText(R.id.CellMemberName, item.getInUserName())
                .setText(R.id.CellMemberMobile, item.getInUserMobile())
                .setText(R.id.CellAddress, item.getAddress())
                .setText(R.id.CellGoods, item.getGoodsName() + " × " + item.getQuantity())
                .setText(R.id.CellAmount, "押金：" + item.getAmount() + "元")
                .setText(R.id.CellAddTime, item.getAddTime())
                // The history tab only lists finished orders, so it has nothing to act on.
                .setGone(R.id.CellButtonFulfil, mKind == 2)
                .setGone(R.id.CellButtonFulfil0, mKind == 2);
    }
}
