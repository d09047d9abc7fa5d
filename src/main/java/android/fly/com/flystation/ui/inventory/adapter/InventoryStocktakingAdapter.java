/*
 * Shows stocktaking rows, and each row reads as not yet counted until its goods ID is in the click
 * set that notifyClickChanged hands in. A counted row shows the difference between stock quantity
 * and quantity, green when the two match and red otherwise. The mark and its caption are hidden
 * when the mark is empty. setNewInstance empties the click set after it loads a new list.
 */
package android.fly.com.flystation.ui.inventory.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.StationStockItem;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InventoryStocktakingAdapter extends BaseQuickAdapter<StationStockItem, BaseViewHolder> {

    public InventoryStocktakingAdapter() {
        super(R.layout.item_recycler_inventory_stocktaking);
    }

    /**
     * notifyClickChanged stores the caller's set itself, so the clear in setNewInstance also
     * empties that set.
     */
    private Set<String> clickItemList = new HashSet<>();

    @Override
    protected void convert(BaseViewHolder holder, StationStockItem item) {
        boolean isAlign = item.getStockQuantity() == item.getQuantity() ? true : false;
        boolean isClick = false;
        for (String clickitem : clickItemList) {
            if (clickitem.equals(item.getGoodsID())) {
                isClick = true;
                break;
            }
        }
        holder
                .setText(R.id.tvType, isClick ? createType(item) : "未盘点")
                .setText(R.id.tvGoodsName, item.getGoodsName())
                .setText(R.id.tvQuantity, "" + item.getQuantity())
                .setText(R.id.tvStockQuantity, "" + item.getStockQuantity())
                .setGone(R.id.tvMark, StringUtils.isEmpty(item.getMark()))
                .setGone(R.id.tvMarkDesc, StringUtils.isEmpty(item.getMark()))
                .setText(R.id.tvMark, item.getMark());

        // Rows not yet counted are always danger-coloured, whatever their quantities. Counted rows
        // use isAlign.
        if (!isClick) {
            holder.setTextColorRes(R.id.tvType, R.color.txtDanger);
        } else {
            holder.setTextColorRes(R.id.tvType, isAlign ? R.color.txtSuccess : R.color.txtDanger);

        }
    }

    @Override
    public void setNewInstance(List<StationStockItem> data) {
        super.setNewInstance(data);
        clickItemList.clear();
    }

    /**
     * A stock quantity of 12 against a quantity of 10 gives 2 after the surplus prefix. 7 against
     * 10 gives 3 after the shortage prefix. Equal values give the balanced label.
     */
    private String createType(StationStockItem item) {
        if (item.getStockQuantity() == item.getQuantity()) {
            return "平";
        } else if (item.getStockQuantity() > item.getQuantity()) {
            return "多" + Math.abs(item.getStockQuantity() - item.getQuantity());
        } else {
            return "差" + Math.abs(item.getStockQuantity() - item.getQuantity());
        }
    }

    public void notifyClickChanged(Set<String> clickItemList) {
        this.clickItemList = clickItemList;
        this.notifyDataSetChanged();
    }
}
