/*
 * Binds stock movement search results: kind name, quantity, time and inputer. Kind and quantity
 * are coloured together, txtSuccess for kind 1 and txtDanger otherwise.
 */
package android.fly.com.flystation.ui.inventory.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.StationStockListItem;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class StationStockSearchAdapter extends BaseQuickAdapter<StationStockListItem, BaseViewHolder> {

    public StationStockSearchAdapter() {
        super(R.layout.item_recycler_station_stock_search, null);
    }

    @Override
    protected void convert(BaseViewHolder holder, StationStockListItem item) {

        // The quantity is joined to "" so it reaches setText as text and not as a resource id.
        holder.
                setText(R.id.CellKind, item.getKindName()).
                setText(R.id.CellQuantity, item.getQuantity() + "").
                setText(R.id.CellAddTime, item.getAddTime()).
                setText(R.id.CellInput, item.getInputer());


        // The colour is resolved once through ContextCompat from the adapter's context, then
        // applied to both cells so they share one tone.
        int color;
        if(item.getKind()==1){
            color=ContextCompat.getColor(getContext(), R.color.txtSuccess);
        }else{
            color=ContextCompat.getColor(getContext(), R.color.txtDanger );
        }
        holder.setTextColor(R.id.CellKind,color).setTextColor(R.id.CellQuantity,color);



    }
}
