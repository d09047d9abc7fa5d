/*
 * Adapts a flat list of cart entries into three row kinds (group headers, goods children and note
 * rows) on top of the CartAdapter base. The base picks the holder and layout through the
 * overridden factory and layout methods. After the base binding, onBindViewHolder fills goods rows
 * from the goods DTO and header rows from the group data, casting the list entry at the same
 * position. Child holders forward quantity changes to the check-change listener so totals can be
 * recalculated.
 */
package android.fly.com.flystation.newui.purchase.adapter;

import android.content.Context;
import android.fly.com.flystation.R;
import android.fly.com.flystation.data.result.PurchaseGoodsListResult;
import android.fly.com.flystation.newui.purchase.PurchaseUtils;
import android.fly.com.flystation.newui.purchase.adapter.cart.ChildViewHolder;
import android.fly.com.flystation.newui.purchase.adapter.cart.GroupViewHolder;
import android.fly.com.flystation.newui.purchase.adapter.cart.NormalViewHolder;
import android.fly.com.flystation.util.ImageLoader;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.StringUtils;
import com.ocnyang.cartadapter.CartAdapter;
import com.ocnyang.cartadapter.bean.ICartItem;
import com.ocnyang.cartadapter.viewholder.CartViewHolder;

import java.util.List;

import timber.log.Timber;

public class PurchaseGoodsCartAdapter extends CartAdapter<CartViewHolder> {
    public PurchaseGoodsCartAdapter(Context context, List<ICartItem> data) {
        super(context, data);
    }

    @Override
    protected CartViewHolder getNormalViewHolder(View convertView) {
        // Note rows pass -1 instead of a checkbox id, while group and child rows pass
        // R.id.checkbox.
        return new NormalViewHolder(convertView, -1);
    }

    @Override
    protected CartViewHolder getGroupViewHolder(View convertView) {
        return new GroupViewHolder(convertView, R.id.checkbox);
    }

    @Override
    protected CartViewHolder getChildViewHolder(View convertView) {
        return new ChildViewHolder(mContext, convertView, R.id.checkbox) {
            @Override
            public void onNeedCalculate() {
                // When no listener is set, no recalculation happens. Otherwise the holder's cart
                // item is passed along.
                if (onCheckChangeListener != null) {
                    onCheckChangeListener.onCalculateChanged(mICartItem);
                }
            }
        };
    }

    @Override
    protected int getGroupItemLayout() {
        return R.layout.item_recycler_purchase_goods_provider_root_node;
    }

    @Override
    protected int getChildItemLayout() {
        return R.layout.item_recycler_purchase_goods_provider_goods_node;
    }

    @Override
    protected int getNormalItemLayout() {
        return R.layout.item_recycler_purchase_goods_provider_note_node;
    }

    @Override
    public void onBindViewHolder(CartViewHolder holder, int position) {
        // The base binding runs first. The casts below assume the entry at this position matches
        // the holder kind: a child holder must sit on a ListDTO and a group holder on a Data
        // entry, or a ClassCastException follows.
        super.onBindViewHolder(holder, position);
        if (holder instanceof ChildViewHolder) {
            ChildViewHolder childViewHolder = (ChildViewHolder) holder;
            PurchaseGoodsListResult.ListDTO item = (PurchaseGoodsListResult.ListDTO) mData.get(position);
            ImageLoader.with(this.mContext).load("https://api.goods-shop.example/" + item.getGoodsPicUrl()).placeholder(R.drawable.image_default).into(childViewHolder.ivGoodsPic);
            boolean isTicket = false;
            // The ticket row shows only for category kinds 1 and 2. For example, kind 3 sets
            // isTicket true, makes the row GONE and skips the ticket text below.
            if (item.getCategoryKind() != 1 && item.getCategoryKind() != 2) {
                isTicket = true;
            }

            childViewHolder.tvGoodsName.setText(PurchaseUtils.createGoodsName(item));

            childViewHolder.llTicket.setVisibility(isTicket ? View.GONE : View.VISIBLE);
            childViewHolder.tvPrice.setText("¥" + item.getArrivalPrice() + "元");
            childViewHolder.tvManufacturer.setText(item.getManufacturerName());
            childViewHolder.tvNum.setText(item.getQuantity()+"");

            if (!isTicket) {
                Timber.e(JSON.toJSONString(item));
                // Goods id 54 gets its own label for the ticket count; all other goods show the
                // remaining-ticket label.
                if (item.getGoodsID() == 54) {
                    childViewHolder.tvTicketNumDesc.setText("可兑空桶票：");
                } else {
                    childViewHolder.tvTicketNumDesc.setText("余票：");
                }
                childViewHolder.tvTicketNum.setText(item.getStationTicketCount() + "");
            }
        } else if (holder instanceof GroupViewHolder) {
            GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
            PurchaseGoodsListResult.Data item = (PurchaseGoodsListResult.Data) mData.get(position);
            groupViewHolder.tvTitle.setText(item.getName());
            // The subtitle is hidden when null or empty, but its text is set either way.
            groupViewHolder.tvSubTitle.setVisibility(StringUtils.isEmpty(item.getSubName()) ? View.GONE : View.VISIBLE);
            groupViewHolder.tvSubTitle.setText(item.getSubName());
        } else {
            NormalViewHolder normalViewHolder = (NormalViewHolder) holder;
        }
    }
}
