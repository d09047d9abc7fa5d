/*
 * Binds self-use stamp records, one row per entry, showing goods name, quantity, mark, inputer and
 * add time.
 */
package android.fly.com.flystation.newui.inventory.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.InventoryCoverHistorySelf;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * describe:库存盖章自用记录适配器
 */
public class InventoryCoverHistorySelfAdapter extends BaseQuickAdapter<InventoryCoverHistorySelf,BaseViewHolder> {
    public InventoryCoverHistorySelfAdapter() {
        super(R.layout.item_recycler_inventory_cover_history_self);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, InventoryCoverHistorySelf item) {
        // Quantity is joined to an empty string so it reaches the text overload instead of being
        // read as a string resource id.
        holder.setText(R.id.tvGoodsName,item.getGoodsName())
                .setText(R.id.tvQuantity,""+item.getQuantity())
                .setText(R.id.tvMark,item.getMark())
                .setText(R.id.tvInputName,item.getInputer())
                .setText(R.id.tvAddTime,item.getAddTime());
    }
}
