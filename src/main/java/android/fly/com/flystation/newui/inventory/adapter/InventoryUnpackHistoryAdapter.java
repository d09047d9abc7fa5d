/*
 * Shows each pack or unpack history record as a row, turning the record's parent and child fields
 * into a from/to pair ordered by the record type, along with the worker name and a coloured type
 * label.
 */
package android.fly.com.flystation.newui.inventory.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.UnpackHistoryItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class InventoryUnpackHistoryAdapter extends BaseQuickAdapter<UnpackHistoryItem, BaseViewHolder> {


    public InventoryUnpackHistoryAdapter() {
        super(R.layout.item_recycler_inventory_unpack_history);
    }

    @Override
    protected void convert(BaseViewHolder holder, UnpackHistoryItem item) {

        String fromGoodsName,toGoodsName;
        int fromQuantity,toQuantity;
        // Type 1 is read as packing, parent to child, with a success colour; every other type
        // value takes the child-to-parent branch with the danger colour.
        boolean flag = item.getType() == 1;
        fromGoodsName = flag ? item.getParentGoodsName() : item.getChildGoodsName();
        toGoodsName = flag ? item.getChildGoodsName() : item.getParentGoodsName();
        fromQuantity = flag ? item.getParentGoodsQuantity(): item.getChildGoodsQuantity();
        toQuantity = flag ? item.getChildGoodsQuantity(): item.getParentGoodsQuantity();
        holder.setText(R.id.tvFromGoodsName,fromGoodsName)
                .setText(R.id.tvType,flag ? "打包数量":"拆分数量")
                .setTextColorRes(R.id.tvType,flag ? R.color.txtSuccess:R.color.txtDanger)
                .setText(R.id.tvDealName,item.getStationWorkerName())
                .setText(R.id.tvQuantity,""+fromQuantity+"-->"+toQuantity+"")
                .setText(R.id.tvToGoodsName,toGoodsName)
        ;
    }
}
