/*
 * Binds ticket package rows for face-to-face orders: the package name, the total price with a yuan
 * suffix, and a kind tag that is shown only when the delivery kind is 2.
 */
package android.fly.com.flystation.newui.proxy.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.TicketPackageListItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class ProxyOrderFaceToFaceGoodsAdapter extends BaseQuickAdapter<TicketPackageListItem,BaseViewHolder> {

    public ProxyOrderFaceToFaceGoodsAdapter() {
        super(R.layout.item_recycler_proxy_order_face_to_face_goods);
    }

    @Override
    protected void convert(BaseViewHolder holder, TicketPackageListItem item) {
        holder.setText(R.id.tvGoodsName,item.getName())
              .setGone(R.id.tvKind,item.getMemberOrderDeliveryKind() != 2)
              .setText(R.id.tvPrice,item.getTotalPrice()+"元");

    }
}
