/*
 * Renders stock adjustment records as list rows, each with the goods name, the quantity, the
 * container, the time it was added and a kind badge. createKind turns the numeric kind into the
 * badge label. The badge background is chosen separately, from the same kind value.
 */
package android.fly.com.flystation.newui.container.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.StationContainerAdjustItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class ContainerAdjustAdapter extends BaseQuickAdapter<StationContainerAdjustItem, BaseViewHolder> {

    public ContainerAdjustAdapter() {
        super(R.layout.item_recycler_container_adjust);
    }

    @Override
    protected void convert(BaseViewHolder helper, StationContainerAdjustItem item) {
        // Only kind 1 gets the success background. Kinds 2 and 3, and any unknown kind, get the
        // danger background, so a restock (kind 3) is drawn like a loss.
        helper.setText(R.id.tvGoodsName, item.getContainerGoodsName())
                .setText(R.id.tvQuantity, "数量：" + item.getQuantity())
                .setText(R.id.tvStatus, createKind(item.getKind()))
                .setText(R.id.tvContainerName, item.getContainerName())
                .setText(R.id.tvAddTime, item.getAddTime())
                .setBackgroundResource(R.id.tvStatus, item.getKind() == 1 ? R.drawable.bg_solid_success_r_2 : R.drawable.bg_solid_danger_r_2);
    }

    /**
     * Codes 1, 2 and 3 map to stock surplus, stock loss and restock. Any other code yields an
     * empty label, so the badge shows only its background.
     */
    private String createKind(int kind) {
        if (kind == 1) {
            return "盘盈";
        } else if (kind == 2) {
            return "盘亏";
        } else if (kind == 3) {
            return "补货";
        }
        return "";
    }
}
