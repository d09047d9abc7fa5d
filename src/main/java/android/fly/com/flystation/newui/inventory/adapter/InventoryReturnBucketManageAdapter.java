/*
 * Lists scanned return buckets by name and answers whether a given bucket ID is already listed.
 */
package android.fly.com.flystation.newui.inventory.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.InventoryReturnBucketItem;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class InventoryReturnBucketManageAdapter extends BaseQuickAdapter<InventoryReturnBucketItem, BaseViewHolder> {

    public InventoryReturnBucketManageAdapter() {
        super(R.layout.item_recycler_inventory_return_bucket,null);
    }

    @Override
    protected void convert(BaseViewHolder helper, InventoryReturnBucketItem item) {
        helper.setText(R.id.tvName,item.getName());
    }

    /**
     * Compares each item's ID with the given serial through StringUtils.equals, so null matches
     * null; an empty list returns false.
     */
    public boolean contains(String bucketSN) {
        List<InventoryReturnBucketItem> list = getData();
        for (InventoryReturnBucketItem item : list) {
            if (StringUtils.equals(item.getId(), bucketSN)) {
                return true;
            }
        }
        return false;
    }
}
