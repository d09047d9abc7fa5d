/*
 * Fills one row per lost-material record with labelled order number, goods and count, prices,
 * operator and add time, and hides the remark and its label when the remark is empty.
 */
package android.fly.com.flystation.newui.inventory.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.StationMaterialLostItem;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class InventoryMaterialLostAdapter extends BaseQuickAdapter<StationMaterialLostItem, BaseViewHolder> {

    public InventoryMaterialLostAdapter() {
        super(R.layout.item_recycler_inventory_material_lost, null);
    }

    @Override
    protected void convert(BaseViewHolder holder, StationMaterialLostItem item) {
        // The total is quantity times unit amount, worked out at bind time, e.g. 3 items at 2 give
        // 6; the remark text and its label share one emptiness test, so they show or hide
        // together.
        holder.setText(R.id.tvOrderId,"订单编号："+item.getOrderNum())
                .setText(R.id.tvGoodsName,item.getGoodsName()+"(X"+item.getQuantity()+"个)")
                .setText(R.id.tvPrice,"单价："+item.getAmount()+"元  总价："+item.getQuantity()*item.getAmount()+"元")
                .setText(R.id.tvInputName,"操作人："+item.getInputer())
                .setText(R.id.tvAddTime,"添加时间："+item.getAddTime())
                .setGone(R.id.tvMarkDesc, StringUtils.isEmpty(item.getMark()))
                .setGone(R.id.tvMark,StringUtils.isEmpty(item.getMark()))
                .setText(R.id.tvMark,item.getMark());

    }

}
