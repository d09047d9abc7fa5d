/*
 * Shows each StationProduct by its name, and setHideEdit(true) hides the row's delete icon.
 * DeliveryCostAdapter uses that mode to show a price's goods as a read-only list.
 */
package android.fly.com.flystation.newui.delivery.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.StationProduct;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class DeliveryGoodsAdapter extends BaseQuickAdapter<StationProduct, BaseViewHolder> {

    private boolean hideEdit = false;//是否隐藏编辑模式

    public DeliveryGoodsAdapter() {
        super(R.layout.item_recycler_delivery_goods);
    }

    public DeliveryGoodsAdapter(List<StationProduct> data) {
        super(R.layout.item_recycler_delivery_goods, data);
    }

    public void setHideEdit(boolean hideEdit) {
        this.hideEdit = hideEdit;
    }

    @Override
    protected void convert(BaseViewHolder helper, StationProduct item) {
        helper.setText(R.id.tvName, item.getName());

        //隐藏编辑模式
        if (hideEdit) {
            // Only hiding is done here, so when hideEdit is false the delete icon keeps its
            // visibility from the row layout.
            helper.setGone(R.id.ivDelete, true);
        }
    }

}
