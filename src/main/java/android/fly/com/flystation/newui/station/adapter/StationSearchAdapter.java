/*
 * Shows station search results. Each row sets the name, user name and mobile from a
 * StationSearchItem with no formatting.
 */
package android.fly.com.flystation.newui.station.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.StationSearchItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class StationSearchAdapter extends BaseQuickAdapter<StationSearchItem, BaseViewHolder> {

    public StationSearchAdapter() {
        super(R.layout.item_recycler_station_search);
    }

    @Override
    protected void convert(BaseViewHolder holder, StationSearchItem stationSearchItem) {
        // The chained setText calls return the same holder, so the three labels are filled in one
        // expression.
        holder.setText(R.id.tvName, stationSearchItem.getName())
                .setText(R.id.tvUserName, stationSearchItem.getUserName())
                .setText(R.id.tvMobile, stationSearchItem.getMobile());
    }
}
