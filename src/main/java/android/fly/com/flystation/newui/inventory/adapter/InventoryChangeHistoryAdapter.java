/*
 * Fills one row per stock change record with business, goods name, change label, add time and
 * inputer; the change label and its background both depend on the record's kind.
 */
package android.fly.com.flystation.newui.inventory.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.StationStockListStatisticsNewItem;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * describe:商品库存变更记录适配器
 */
public class InventoryChangeHistoryAdapter extends BaseQuickAdapter<StationStockListStatisticsNewItem, BaseViewHolder> {
    public InventoryChangeHistoryAdapter() {
        super(R.layout.item_recycler_inventory_change_history);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, StationStockListStatisticsNewItem item) {
        // Kind 1 gets the success background and any other kind the danger background, matching
        // the increase or decrease wording that createKind builds.
        holder.setText(R.id.tvBusiness, item.getBusiness())
                .setText(R.id.tvGoodsName, item.getGoodsName())
                .setText(R.id.tvKind, createKind(item))
                .setText(R.id.tvAddTime, item.getAddTime())
                .setText(R.id.tvInput, item.getInputer())
                .setBackgroundResource(R.id.tvKind, item.getKind() == 1 ? R.drawable.bg_solid_success_r_2 : R.drawable.bg_solid_danger_r_2);

    }

    /**
     * Only kind 1 counts as an increase; every other value, including 0, reads as a decrease. E.g.
     * kind 1 with quantity 5 gives "增加5", and kind 2 with quantity 5 gives "减少5".
     */
    private String createKind(StationStockListStatisticsNewItem item) {
        return (item.getKind() == 1 ? "增加" : "减少") + item.getQuantity();
    }
}
