/*
 * Binds one goods line of an order's details to a list row: name, quantity with an "x" prefix and
 * price with a yuan sign. convert sets all three text views on each bind, so a reused holder shows
 * no stale values.
 */
package android.fly.com.flystation.newui.order.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.Order;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class OrderDetailsGoodsAdapter extends BaseQuickAdapter<Order.Good, BaseViewHolder> {
    public OrderDetailsGoodsAdapter() {
        super(R.layout.item_recycler_order_details_good);
    }


    @Override
    protected void convert(BaseViewHolder holder, Order.Good item) {
        holder.setText(R.id.tvGoodsName, item.getGoodsName())
                .setText(R.id.tvGoodsNum, "数量x" + item.getQuantity())
                .setText(R.id.tvGoodsPrice, "￥" + item.getGoodsPrice());
    }
}
