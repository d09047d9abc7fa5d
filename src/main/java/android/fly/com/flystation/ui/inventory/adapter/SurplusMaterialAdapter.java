/*
 * Binds surplus material rows with in, out, surplus and return counts, plus a settlement label
 * whose text and colour come from isProfit.
 */
package android.fly.com.flystation.ui.inventory.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.SurplusMaterial;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class SurplusMaterialAdapter extends BaseQuickAdapter<SurplusMaterial, BaseViewHolder> {

    public SurplusMaterialAdapter() {
        super(R.layout.item_recycler_surplus_material, null);
    }

    @Override
    protected void convert(BaseViewHolder holder, SurplusMaterial surplusMaterial) {

        // Counts are joined to "" so they reach setText as text. isProfit picks both colour and
        // text: the settled label in txtPrimary, otherwise the loss label in txtDanger.
        holder.setText(R.id.tvName, surplusMaterial.getName())
                .setText(R.id.tvInCount, surplusMaterial.getInCount() + "")
                .setText(R.id.tvOutCount, surplusMaterial.getOutCount() + "")
                .setText(R.id.tvSurplusCount, surplusMaterial.getSurplusCount() + "")
                .setText(R.id.tvReturnCount, surplusMaterial.getReturnCount() + "")
                .setTextColorRes(R.id.tvProfit, surplusMaterial.isProfit() ? R.color.txtPrimary : R.color.txtDanger)
                .setText(R.id.tvProfit, surplusMaterial.isProfit() ? "结清" : "盘亏");

    }
}
