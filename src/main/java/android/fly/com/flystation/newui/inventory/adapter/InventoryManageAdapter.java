/*
 * Binds each stock item to one list row, showing where the stock is held, the worker name, the
 * goods name and the quantity, with a tag background picked by the place code.
 */
package android.fly.com.flystation.newui.inventory.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.StationStockItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class InventoryManageAdapter extends BaseQuickAdapter<StationStockItem, BaseViewHolder> {

    public InventoryManageAdapter() {
        super(R.layout.item_list_inventory_manage);
    }

    @Override
    protected void convert(BaseViewHolder holder, StationStockItem item) {
        holder.setText(R.id.CellPlace,getPlaceName(item.getPlace()))
                .setText(R.id.CellName,item.getStationWorkerName())
                .setText(R.id.CellGoodsName,item.getGoodsName())
                .setText(R.id.CellQuantity, ""+item.getQuantity());

        // Places 3 and 2 get their own tag backgrounds; 1 and any other code, e.g. 0, fall to
        // stock_tag1, while getPlaceName gives such other codes empty text.
        holder.setBackgroundResource(R.id.CellPlace,item.getPlace()==3?R.drawable.stock_tag3:(item.getPlace()==2?R.drawable.stock_tag2:R.drawable.stock_tag1));

    }

    private String getPlaceName(int place){
        switch (place){
            case 1: return "水站";
            case 2: return "送水员";
            case 3: return "客户";
            default: return "";
        }
    }

}
