/*
 * Lists goods that can be added to a transfer, showing name, chosen quantity and stock, with a
 * check mark in batch mode. Selection state comes from BaseSelectAdapter through isSelected and
 * clearSelected.
 */
package android.fly.com.flystation.newui.inventory.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.StationStockLendGoodsListItem;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peldevo.core.base.BaseSelectAdapter;

/**
 * describe:盘点调货-添加
 */
public class InventoryLendAddAdapter extends BaseSelectAdapter<StationStockLendGoodsListItem> {

    /**
     * When true, each row shows its check icon; it starts false.
     */
    private boolean batch=false;

    public InventoryLendAddAdapter() {
        super(R.layout.item_recycler_inventory_lend_add);
    }

    public boolean isBatch() {
        return batch;
    }

    /**
     * Switching mode either way clears the selection and resets every item's quantity to 0. It
     * then redraws all rows so the icons and counts match the new mode.
     */
    public void setBatch(boolean batch) {
        this.batch = batch;
        clearSelected();
        for(StationStockLendGoodsListItem item:getData()){
            item.setQuantity(0);
        }
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, StationStockLendGoodsListItem product) {
        // tvType is hidden while quantity is 0 or less, so it appears only once the quantity is
        // positive. The check icon shows the selection state and is hidden outside batch mode.
        holder.setText(R.id.tvGoodsName, product.getName())
                .setText(R.id.tvQuantity,""+product.getQuantity())
                .setGone(R.id.tvType,product.getQuantity() <= 0)
                .setImageResource(R.id.ivCheck,isSelected(product)?R.mipmap.ic_checked:R.mipmap.ic_uncheck)
                .setText(R.id.tvStock,""+product.getStockNum())
                .setGone(R.id.ivCheck,!batch);
    }
}
