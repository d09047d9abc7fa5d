/*
 * Binds one row per summary item, each row showing a label and the total quantity.
 */
package android.fly.com.flystation.newui.inventory.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.InventoryDuringMemberDetailsItem;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peldevo.core.util.StationUtils;

/**
 * describe:盘点-盘点期间-排除会员充值/会员卡-XX商品X月X日的适配器
 */
public class InventoryDuringMemberDetailsAdapter extends BaseQuickAdapter<InventoryDuringMemberDetailsItem, BaseViewHolder> {

    public InventoryDuringMemberDetailsAdapter() {
        super(R.layout.item_recycler_inventory_during_member_details, null);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, InventoryDuringMemberDetailsItem inventoryDuring) {
        // The total quantity is joined to an empty string so it is shown as text rather than taken
        // as a resource id.
        holder.setText(R.id.tvKey, conventKey(inventoryDuring))
                .setText(R.id.tvValues, inventoryDuring.getTotalQuantity() + "");

    }

    /**
     * Uses the item's relation kind name when it is present. When that name is empty or null, the
     * label comes from StationUtils.convertDisplay, called with 2, the item's kind and its
     * relation kind.
     */
    private String conventKey(InventoryDuringMemberDetailsItem item) {
        if (StringUtils.isEmpty(item.getRelationKindName())) {
            return StationUtils.convertDisplay(2, item.getKind(), item.getRelationKind());
        } else {
            return item.getRelationKindName();
        }
    }
}
