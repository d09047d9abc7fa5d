/*
 * Binds one row per member-order record of non-company against company buckets, with the order ID
 * and number, both bucket counts, the order's total count, the add time and the inputer.
 */
package android.fly.com.flystation.newui.inventory.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.MemberNonCompanyBucketRecordItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class InventoryNonCompanyBucketRecordAdapter extends BaseQuickAdapter<MemberNonCompanyBucketRecordItem, BaseViewHolder> {
    public InventoryNonCompanyBucketRecordAdapter() {
        super(R.layout.item_recycler_inventory_non_company_record);
    }

    @Override
    protected void convert(BaseViewHolder holder, MemberNonCompanyBucketRecordItem item) {
        // Numbers are prefixed with an empty string so setText receives their decimal text rather
        // than an int, which BaseViewHolder would read as a string resource ID.
        holder.setText(R.id.tvOrderId,""+item.getMemberOrderID())
                .setText(R.id.tvOrderNum,item.getOrderNum())
                .setText(R.id.tvNoCompanyNum,""+item.getNonCompanyBucket())
                .setText(R.id.tvCompanyNum,""+item.getCompanyBucket())
                .setText(R.id.tvAddTime,item.getAddTime())
                .setText(R.id.tvOrderBucketNum,""+item.getMemberOrderTotalCount())
                .setText(R.id.tvInputName,item.getInputer());
    }


}
