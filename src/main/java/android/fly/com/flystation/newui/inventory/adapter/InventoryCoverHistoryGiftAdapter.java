/*
 * Binds gift stamp records: each row shows an optional picture, the goods name, quantity, reason,
 * the customer with a processed mobile number, the inputer and the add time.
 */
package android.fly.com.flystation.newui.inventory.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.InventoryCoverHistoryGift;
import android.fly.com.flystation.util.ImageLoader;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peldevo.core.util.MobileUtils;

/**
 * describe:库存盖章库存记录适配器
 */
public class InventoryCoverHistoryGiftAdapter extends BaseQuickAdapter<InventoryCoverHistoryGift,BaseViewHolder> {
    public InventoryCoverHistoryGiftAdapter() {
        super(R.layout.item_recycler_inventory_cover_history_gift);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, InventoryCoverHistoryGift item) {
        // Visibility is set on every bind in both directions because row views are reused. Without
        // that, a row with no picture could keep an image view shown from an earlier row.
        holder.setGone(R.id.ivMark,StringUtils.isEmpty(item.getPicUrl()));
        // The stored picture path is relative and is appended to a fixed base address before
        // loading. Loading is skipped when the path is empty or null.
        if(!StringUtils.isEmpty(item.getPicUrl()))
            ImageLoader.with(getContext())
                    .load("https://api.station.example/"+item.getPicUrl())
                    .into((ImageView) holder.getView(R.id.ivMark));
        // The customer text is the name followed by the mobile number in parentheses, after it has
        // been passed through MobileUtils.hidePhoneNumber. Quantity is joined to an empty string
        // so it is shown as text.
        holder.setText(R.id.tvGoodsName,item.getGoodsName())
                .setText(R.id.tvQuantity,""+item.getQuantity())
                .setText(R.id.tvMark,item.getReason())
                .setText(R.id.tvCustomer,item.getCustomerName()+"("+ MobileUtils.hidePhoneNumber(item.getCustomerMobile())+")")
                .setText(R.id.tvInputName,item.getInputer())
                .setText(R.id.tvAddTime,item.getAddTime());
    }
}
