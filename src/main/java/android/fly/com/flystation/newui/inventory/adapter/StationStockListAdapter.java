/*
 * Lists per-goods stock statistics with start, added, subtracted and end counts, plus a badge
 * whose text and background depend on end minus start. The two private helpers each recompute that
 * difference from the item, so they agree on its sign without sharing any state.
 */
package android.fly.com.flystation.newui.inventory.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.StationStockListStatisticsItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * 站点库存营业统计
 */
public class StationStockListAdapter extends BaseQuickAdapter<StationStockListStatisticsItem, BaseViewHolder> {

    public StationStockListAdapter() {
        super(R.layout.item_recycler_station_stock_list);
    }

    @Override
    protected void convert(BaseViewHolder holder, StationStockListStatisticsItem item) {
        holder.setText(R.id.tvGoodsName,item.getGoodsName())
                .setText(R.id.CellPlace,item.getPlaceName())
                .setText(R.id.CellStationWorker,item.getStationWorkerName())
                .setText(R.id.CellQqNum,""+item.getStartNum())
                .setText(R.id.CellZjNum,""+item.getAddNum())
                .setText(R.id.CellJsNum,""+item.getSubNum())
                .setText(R.id.CellQmNum,""+item.getEndNum())
                .setText(R.id.tvChangeStatus,createChangeStatusText(item))
                .setBackgroundResource(R.id.tvChangeStatus,createChangeStatusTextBackground(item))
        ;
    }

    private int createChangeStatusTextBackground(StationStockListStatisticsItem item){
        // A drop always gets the danger background. A rise is green only when the place id is 1,
        // and any other place id gets danger. No change is green.
        if((item.getEndNum() - item.getStartNum())<0) {
            return item.getPlaceId() == 0?R.drawable.bg_solid_danger_r_2:R.drawable.bg_solid_danger_r_2;
        }else if((item.getEndNum() - item.getStartNum())>0){
            return item.getPlaceId() == 1?R.drawable.bg_solid_success_r_2:R.drawable.bg_solid_danger_r_2;
        }else {
            return R.drawable.bg_solid_success_r_2;
        }
    }

    private String createChangeStatusText(StationStockListStatisticsItem item){

        // The sign picks the word and the absolute value gives the number: start 10 and end 7
        // gives 减少3, start 7 and end 10 gives 增加3, and equal counts give 平.
        int num = Math.abs(item.getEndNum() - item.getStartNum());
        if(item.getEndNum() - item.getStartNum() < 0){
            return "减少"+num;
        }else if( item.getEndNum() - item.getStartNum() > 0){
            return "增加"+num;
        }else {
            return "平";
        }
    }
}
