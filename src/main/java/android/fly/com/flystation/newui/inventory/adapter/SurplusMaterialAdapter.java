/*
 * Shows surplus material counts (in, out, surplus and returned), one row per material, with a
 * status that reads 结清 in the primary colour when the item reports profit and 盘亏 in the danger
 * colour otherwise.
 */
package android.fly.com.flystation.newui.inventory.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.SurplusMaterial;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class SurplusMaterialAdapter extends BaseQuickAdapter<SurplusMaterial, BaseViewHolder> {

    public SurplusMaterialAdapter() {
        super(R.layout.item_recycler_surplus_material,null);
    }

    @Override
    protected void convert(BaseViewHolder holder, SurplusMaterial item) {

        holder.setText(R.id.tvName,item.getName())
                .setText(R.id.tvInCount,""+item.getInCount())
                .setText(R.id.tvOutCount,""+item.getOutCount())
                .setText(R.id.tvSurplusCount,""+item.getSurplusCount())
                .setText(R.id.tvReturnCount,""+item.getReturnCount())
                .setTextColorRes(R.id.tvProfit,item.isProfit() ? R.color.txtPrimary : R.color.txtDanger)
                .setText(R.id.tvProfit,item.isProfit() ? "结清" : "盘亏")

        ;
    }
}
