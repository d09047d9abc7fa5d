/*
 * Binds stock statistics rows, one cell each for goods number, name, place, station worker, and
 * the start, added, subtracted and end counts.
 */
package android.fly.com.flystation.ui.inventory.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.StationStockListStatisticsItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class StationStockListAdapter extends BaseQuickAdapter<StationStockListStatisticsItem, BaseViewHolder> {

    public StationStockListAdapter() {
        super(R.layout.item_recycler_station_stock_list);
    }


    @Override
    protected void convert(BaseViewHolder holder, StationStockListStatisticsItem item) {

        // Joining with "" turns each count into text, so setText does not take a numeric count as
        // a string resource id.
        holder.setText(R.id.CellNum,item.getGoodsNum())
                .setText(R.id.CellName,item.getGoodsName())
                .setText(R.id.CellPlace,item.getPlaceName())
                .setText(R.id.CellStationWorker,item.getStationWorkerName())
                .setText(R.id.CellQqNum,""+item.getStartNum())
                .setText(R.id.CellZjNum,""+item.getAddNum())
                .setText(R.id.CellJsNum,""+item.getSubNum())
                .setText(R.id.CellQmNum,""+item.getEndNum());
    }
}
