/*
 * Shows one stocktaking record per row: goods, book and counted quantities, inputer, time, an
 * optional remark, a review status with its text colour, and a type tag whose text and background
 * come from the gap quantity and the kind.
 */
package android.fly.com.flystation.newui.inventory.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.InventoryStocktakingHistory;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class InventoryStocktakingHistoryAdapter extends BaseQuickAdapter<InventoryStocktakingHistory, BaseViewHolder> {

    public InventoryStocktakingHistoryAdapter() {
        super(R.layout.item_recycler_inventory_stock_history);
    }

    @Override
    protected void convert(BaseViewHolder holder, InventoryStocktakingHistory item) {
        // The remark and its label share one emptiness test, so both hide together when the remark
        // is empty.
        holder.setText(R.id.tvGoodsName,item.getGoodsName())
                .setText(R.id.tvQuantity,""+item.getAccountStockQuantity())
                .setText(R.id.tvStockQuantity,""+item.getStockTakingQuantity())
                .setText(R.id.tvInputName,item.getInputer())
                .setGone(R.id.tvMark, StringUtils.isEmpty(item.getMark()))
                .setGone(R.id.tvMarkDesc,StringUtils.isEmpty(item.getMark()))
                .setText(R.id.tvType,createType(item))
                .setText(R.id.tvStatus,createStatus(item))
                .setTextColorRes(R.id.tvStatus,createStatusColor(item))
                .setText(R.id.tvAddTime,item.getAddTime())
                .setBackgroundResource(R.id.tvType,createTypeColor(item))
                .setText(R.id.tvMark,item.getMark());
    }

    /**
     * Status 0 is orange, 1 is success, and 2 or any other value is danger; createStatus uses the
     * same three-way split for its text.
     */
    private int createStatusColor(InventoryStocktakingHistory item) {
        if (item.getStatus() == 0) {
            return R.color.txtOrange;
        }else if (item.getStatus() == 1) {
            return R.color.txtSuccess;
        }else {
            return R.color.txtDanger;
        }
    }

    private String createStatus(InventoryStocktakingHistory item) {
        if (item.getStatus() == 0) {
            return "未审核";
        }else if (item.getStatus() == 1) {
            return "已通过";
        }else {
            return "被驳回";
        }
    }

    /**
     * A zero gap gets the success background; otherwise kind 1 gets orange and any other kind gets
     * danger, matching the branches of createType.
     */
    private int createTypeColor(InventoryStocktakingHistory item) {
        if (item.getGapQuantity() == 0) {
            return R.drawable.bg_solid_success_r_2;
        }else {
            if (item.getKind() == 1) {
                return R.drawable.bg_solid_orange_r_2;
            }else {
                return R.drawable.bg_solid_danger_r_2;
            }
        }
    }

    /**
     * A zero gap gives "平"; otherwise kind 1 gives 盘盈 and any other kind 盘亏, with the gap appended
     * as it is, e.g. kind 2 with gap 3 gives 盘亏3.
     */
    private String createType(InventoryStocktakingHistory item) {
        if (item.getGapQuantity() == 0) {
            return "平";
        }else {
            return (item.getKind() == 1?"盘盈":"盘亏")+item.getGapQuantity();
        }
    }
}
