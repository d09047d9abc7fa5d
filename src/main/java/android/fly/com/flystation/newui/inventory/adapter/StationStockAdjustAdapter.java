/*
 * Renders stock adjustment records as rows, colouring the status and quantity by their codes and
 * showing the action buttons row only for records still at status 0. Colours and visibility are
 * chosen again on every bind, so a recycled row never keeps the previous record's state.
 */
package android.fly.com.flystation.newui.inventory.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.StationStockAdjustItem;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class StationStockAdjustAdapter extends BaseQuickAdapter<StationStockAdjustItem, BaseViewHolder> {

    static final String TAG = "StationStockAdjustAda";
    public StationStockAdjustAdapter() {
        super(R.layout.item_recycler_station_stock_adjust);
    }

    @Override
    protected void convert(BaseViewHolder holder, StationStockAdjustItem item) {

        // Status 1 or 2 shows green; 0 and every other status stay red.
        int StatusColor = R.color.redColor;
        if (item.getStatus() == 1 || item.getStatus() == 2) {
            StatusColor = R.color.greenColor;
        }

        int QuantityColor=R.color.greenColor;
        // Kind 1 paints the quantity red; any other kind leaves it green.
        if(item.getKind()== 1){
            QuantityColor=R.color.redColor;
        }

        holder.setText(R.id.CellStatus,item.getStatusName()).setTextColorRes(R.id.CellStatus,StatusColor)
                .setText(R.id.CellName,item.getGoodsName())

                .setText(R.id.CellQuantity,item.getKindName()+"  "+item.getQuantity())
                .setTextColorRes(R.id.CellQuantity,QuantityColor)
                .setText(R.id.CellType,item.getTypeName())
                .setText(R.id.CellPlace,item.getPlaceName())
                .setText(R.id.CellMark,item.getMark())
                .setText(R.id.CellTime,item.getAddTime())
        ;

        LinearLayout lay=holder.getView(R.id.ButtonLay);
        // Both branches set visibility because the holder is reused; without the GONE branch, a
        // row that showed buttons for status 0 would keep them for a later status-1 record.
        if(item.getStatus()==0) {
            lay.setVisibility(View.VISIBLE);
        }else {
            lay.setVisibility(View.GONE);
        }

    }
}
