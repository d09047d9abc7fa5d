/*
 * Binds stocktaking history records, showing book and counted quantities, the inputer, the time
 * and the mark. A result label and a background are chosen from the gap quantity and the kind.
 */
package android.fly.com.flystation.ui.inventory.adapter;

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

        // setGone hides the mark text and its caption together when the mark is empty.
        holder.setText(R.id.tvGoodsName, item.getGoodsName())
                .setText(R.id.tvQuantity,"" + item.getAccountStockQuantity())
                .setText(R.id.tvStockQuantity, "" + item.getStockTakingQuantity())
                .setText(R.id.tvInputName,  item.getInputer())
                .setGone(R.id.tvMark, StringUtils.isEmpty(item.getMark()))
                .setGone(R.id.tvMarkDesc, StringUtils.isEmpty(item.getMark()))
                .setText(R.id.tvType, createType(item))
                .setText(R.id.tvAddTime, item.getAddTime())
                .setBackgroundResource(R.id.tvType,createTypeColor(item))
                .setText(R.id.tvMark,item.getMark());


    }

    /**
     * Uses the same tests as createType, so label and background agree. A gap of 0 gets the
     * success background, kind 1 orange, and any other kind danger.
     */
    private int createTypeColor(InventoryStocktakingHistory item) {
        if (item.getGapQuantity() == 0) {
            return R.drawable.bg_solid_success_r_2;
        } else {
            return item.getKind() == 1? R.drawable.bg_solid_orange_r_2: R.drawable.bg_solid_danger_r_2;
        }
    }

    /**
     * The gap is appended as stored. Gap 3 with kind 1 gives the gain label followed by 3; gap 3
     * with kind 2 gives the loss label followed by 3.
     */
    private String createType(InventoryStocktakingHistory item) {
        if (item.getGapQuantity() == 0) {
            return "平";
        } else {
            return (item.getKind() == 1 ? "盘盈" : "盘亏") + item.getGapQuantity();
        }
    }
}
