/*
 * Shows stock search results as rows with the kind and quantity, the goods name, who entered the
 * record and when, and a storage place label mapped from a numeric code.
 */
package android.fly.com.flystation.newui.inventory.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.StationStockListItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class StationStockSearchAdapter extends BaseQuickAdapter<StationStockListItem, BaseViewHolder> {

    public StationStockSearchAdapter() {
        super(R.layout.item_recycler_station_stock_search);
    }

    @Override
    protected void convert(BaseViewHolder holder, StationStockListItem item) {
        holder.setText(R.id.tvKind,item.getKindName()+"("+item.getQuantity()+")")
                .setText(R.id.tvGoodsName,item.getGoodsName())
                .setText(R.id.tvAddInfo,item.getInputer()+"("+item.getAddTime()+")")
                .setText(R.id.tvPlaceName,createPlaceName(item.getPlace()))
                .setBackgroundResource(R.id.tvKind,item.getKind()== 1? R.drawable.bg_solid_success_r_2:R.drawable.bg_solid_danger_r_2)
        ;
    }

    private String createPlaceName(int place){

        // Codes 1, 2 and 3 map to station, worker and customer; 0, negatives and any other code
        // fall through to the -- placeholder.
        if(place==1){
            return "存放点：站点";
        }else if(place==2){
            return "存放点：员工";
        }else if(place==3){
            return "存放点：客户";
        }else {
            return "存放点：--";
        }
    }
}
