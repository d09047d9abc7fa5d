/*
 * Shows the goods held in a container as list rows: a picture loaded from the server, the name, a
 * shelf status badge, the user's own stock, the unit price and the container stock. Image loading
 * and text binding both happen in convert for each row as it is bound.
 */
package android.fly.com.flystation.newui.container.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.StationContainerGoodsItem;
import android.fly.com.flystation.util.ImageLoader;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class ContainerGoodsAdapter extends BaseQuickAdapter<StationContainerGoodsItem, BaseViewHolder> {

    public ContainerGoodsAdapter() {
        super(R.layout.item_recycler_container_goods);
    }

    @Override
    protected void convert(BaseViewHolder holder, StationContainerGoodsItem item) {
        ImageView imageView = (ImageView) holder.getView(R.id.ivGoods);
        // The stored picture path is relative, so a fixed server base address is prepended to it.
        // The default image shows until the load finishes, or if it fails.
        ImageLoader.with(getContext())
                .placeholder(R.drawable.image_default)
                .load("https://api.station-shop.example/" + item.getGoodsPicUrl())
                .into(imageView);
        // Status 0 means on shelf (上架, success background) and any other value means off shelf.
        // The price reads as price per unit, so 3.5 with unit 瓶 gives ¥3.5/瓶. The stock number is
        // followed directly by the unit, as in 12瓶.
        holder.setText(R.id.tvGoodsName, item.getGoodsName())
                .setText(R.id.tvStatus, item.getStatus() == 0 ? "上架" : "下架")
                .setText(R.id.tvUserStock, "我的库存：" + item.getUserStockNum())
                .setBackgroundResource(R.id.tvStatus, item.getStatus() == 0 ? R.drawable.bg_solid_success_r_2 : R.drawable.bg_solid_danger_r_2)
                .setText(R.id.tvPrice, "¥" + item.getGoodsRetailPrice() + "/" + item.getGoodsUnit())
                .setText(R.id.tvStock, item.getStockNum() + item.getGoodsUnit());
    }
}
