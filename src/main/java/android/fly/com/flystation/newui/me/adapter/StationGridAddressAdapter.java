/*
 * Supplies the grid address row layout for a list of StationGridAddress items; convert writes no
 * fields into the row.
 */
package android.fly.com.flystation.newui.me.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.StationGridAddress;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class StationGridAddressAdapter extends BaseQuickAdapter<StationGridAddress, BaseViewHolder> {

    public StationGridAddressAdapter() {
        super(R.layout.item_recycler_station_grid_address);
    }

    @Override
    protected void convert(BaseViewHolder holder, StationGridAddress stationGridAddress) {

    }
}
