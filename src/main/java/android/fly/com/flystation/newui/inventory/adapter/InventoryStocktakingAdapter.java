/*
 * Binds stocktaking rows with a check icon driven by BaseSelectAdapter's selection, the goods
 * name, the book stock and a status tag built from the item's stock details. The batch flag, set
 * through setBatch, controls whether the check icon appears on rows that may be selected.
 */
package android.fly.com.flystation.newui.inventory.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.InventoryStocktakingHistory;
import android.fly.com.flystation.data.StationStockInventoryItem;

import com.blankj.utilcode.util.CollectionUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peldevo.core.base.BaseSelectAdapter;

import java.util.List;

public class InventoryStocktakingAdapter extends BaseSelectAdapter<StationStockInventoryItem> {

    /**
     * False by default, so the check icons stay hidden until batch mode is switched on.
     */
    private boolean batch;

    public InventoryStocktakingAdapter() {
        super(R.layout.item_recycler_inventory_stocktaking);
    }

    @Override
    protected void convert(BaseViewHolder helper, StationStockInventoryItem item) {
        helper.setText(R.id.tvGoodsName,item.getGoodsName())
                .setImageResource(R.id.ivCheck,isSelected(item)?R.mipmap.ic_checked:R.mipmap.ic_uncheck)
                .setText(R.id.tvStockQuantity,""+item.getStockQuantity());
        List<InventoryStocktakingHistory> list = item.getStockDetail();
        if (!CollectionUtils.isEmpty(list)) {
            helper
                    .setGone(R.id.tvType,false);
            // A single pending detail, status 0, marks the row as unreviewed; such rows hide the
            // check icon even in batch mode.
            boolean unReviewed = false;
            for (InventoryStocktakingHistory stocktakingHistory : list) {
                if (stocktakingHistory.getStatus() == 0) {
                    unReviewed = true;
                    break;
                }
            }
            if (unReviewed) {
                helper.setText(R.id.tvType,"有未审核盘点")
                        .setBackgroundResource(R.id.tvType,R.drawable.bg_solid_danger_r_2)
                        .setGone(R.id.ivCheck,true);
            }else {
                helper.setText(R.id.tvType,"当天已盘点")
                        .setBackgroundResource(R.id.tvType,R.drawable.bg_solid_success_r_2)
                        .setGone(R.id.ivCheck, !batch);
            }
        }else {
            // With no details the tag is hidden though still filled, and the check icon follows
            // batch mode, as on fully reviewed rows.
            helper.setText(R.id.tvType,"当天未盘点")
                    .setGone(R.id.tvType,true)
                    .setBackgroundResource(R.id.tvType,R.drawable.bg_solid_danger_r_2)
                    .setGone(R.id.ivCheck, !batch);
        }
    }

    public void setBatch(boolean batch) {
        this.batch = batch;
        notifyDataSetChanged();
    }
}
