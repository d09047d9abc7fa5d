/*
 * Binds each station container record to a list row: its name, its full address and a status badge
 * whose text and background depend on the status code.
 */
package android.fly.com.flystation.newui.container.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.StationContainerItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class ContainerAdapter extends BaseQuickAdapter<StationContainerItem, BaseViewHolder> {

    public ContainerAdapter() {
        super(R.layout.item_recycler_container);
    }

    @Override
    protected void convert(BaseViewHolder helper, StationContainerItem item) {
        // The four address parts are joined with no separator. Status 1 shows 关闭 on the danger
        // background, and any other value shows 启用 on the success background.
        helper.setText(R.id.tvName, item.getName())
                .setText(R.id.tvAddress, item.getProvince() + item.getCity() + item.getDistrict() + item.getAddress())
                .setText(R.id.tvStatus, item.getStatus() == 1 ? "关闭" : "启用")
                .setBackgroundResource(R.id.tvStatus, item.getStatus() == 1 ? R.drawable.bg_solid_danger_r_2 : R.drawable.bg_solid_success_r_2);
    }
}
