/*
 * Binds each unpack-able stock pairing into one RecyclerView row: the parent goods name and stock,
 * the child goods name and stock, and the pack and unpack ratios built from one shared quantity
 * value.
 */
package android.fly.com.flystation.newui.inventory.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.StationStockUnpackItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class InventoryUnpackAdapter extends BaseQuickAdapter<StationStockUnpackItem, BaseViewHolder> {
    public InventoryUnpackAdapter() {
        super(R.layout.item_recycler_inventory_unpack);
    }

    @Override
    protected void convert(BaseViewHolder holder, StationStockUnpackItem item) {
        // One quantity gives both ratios in reverse order, so a quantity of 6 reads 6:1 for
        // packing and 1:6 for unpacking.
        holder.setText(R.id.tvParentGoodsName,item.getParentGoodsName())
                .setText(R.id.tvParentGoodsStock,"库存：" + item.getStockNum())
                .setText(R.id.tvPackQuantity,"打包比例为"+item.getQuantity()+":1")
                .setText(R.id.tvUnpackQuantity,"拆包比例为1:"+item.getQuantity())
                .setText(R.id.tvChildGoodsName,item.getChildGoodsName())
                .setText(R.id.tvChildGoodsStock,"库存：" +item.getChildStockNum())
        ;
    }
}
