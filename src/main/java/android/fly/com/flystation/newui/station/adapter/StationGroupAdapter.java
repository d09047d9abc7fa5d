/*
 * Lists station groups by station name and shows a success image only on the row whose station ID
 * equals the held stationId. Calling setStationId moves that mark and redraws every row.
 */
package android.fly.com.flystation.newui.station.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.StationGroupListItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class StationGroupAdapter extends BaseQuickAdapter<StationGroupListItem, BaseViewHolder> {
    /**
     * The station whose row keeps the success image visible, compared against each item's
     * getStationID.
     */
    private int stationId;
    public StationGroupAdapter(int stationId) {
        super(R.layout.station_group_cell);
        this.stationId=stationId;
    }
    @Override
    protected void convert(BaseViewHolder helper, StationGroupListItem item) {
        // setGone hides the image when the IDs differ, so with stationId 7 only rows whose station
        // ID is 7 show it.
        helper.setText(R.id.StationName,item.getStationName())
              .setGone(R.id.SuccessImg,item.getStationID()!=stationId);
    }

    /**
     * All rows are rebound because the previously marked row must also lose its image.
     */
    public void setStationId(int stationId){
        this.stationId=stationId;
        notifyDataSetChanged();
    }
}
