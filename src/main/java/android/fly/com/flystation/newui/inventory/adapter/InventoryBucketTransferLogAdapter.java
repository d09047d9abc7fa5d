/*
 * Binds each bucket transfer log entry to one row of its layout, writing six summed counts into
 * text views; the data list is handed to the base adapter separately.
 */
package android.fly.com.flystation.newui.inventory.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.BucketTransferLogItem;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * describe:空桶轉入转出日志记录数据适配器
 */
public class InventoryBucketTransferLogAdapter extends BaseQuickAdapter<BucketTransferLogItem,BaseViewHolder> {
    public InventoryBucketTransferLogAdapter() {
        super(R.layout.item_recycler_inventory_bucket_transfer_log);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, BucketTransferLogItem item) {
        // Each count is joined to an empty string so the CharSequence overload of setText is used;
        // a bare int would be taken as a string resource id.
        holder.setText(R.id.tvStartNum,""+item.getDateFrontSum())
                .setText(R.id.tvEndNum,""+item.getDateEndSum())
                .setText(R.id.tvOutNum,""+item.getOutDateSum())
                .setText(R.id.tvInNum,""+item.getInDateSum())
                .setText(R.id.tvFrozenNum,""+item.getDateFrozenSum())
                .setText(R.id.tvPreNum,""+item.getDatePreSum());
    }
}
