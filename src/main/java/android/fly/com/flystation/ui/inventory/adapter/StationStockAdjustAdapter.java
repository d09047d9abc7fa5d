/*
 * Binds stock adjustment records, colouring status and quantity by their codes. An action button
 * row is shown only while the status is 0.
 */
package android.fly.com.flystation.ui.inventory.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.StationStockAdjustItem;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class StationStockAdjustAdapter extends BaseQuickAdapter<StationStockAdjustItem, BaseViewHolder> {
    static final String TAG="StationStockAdjustAda";

    public StationStockAdjustAdapter( ) {
        super(R.layout.item_recycler_station_stock_adjust);
    }

    @Override
    protected void convert(BaseViewHolder holder, StationStockAdjustItem item) {

        int StatusColorID = 0;
        int KindColorID = 0;

        // Statuses 1 and 2 are green; 0 and any other value are red.
        if (item.getStatus() == 1 || item.getStatus() == 2) {
            StatusColorID = R.color.greenColor;
        } else {
            StatusColorID = R.color.redColor;
        }

        // Kind 1 colours the quantity red and every other kind green, whatever the status.
        if (item.getKind() == 1) {
            KindColorID = R.color.redColor;
        } else {
            KindColorID = R.color.greenColor;
        }
        // The quantity cell reads the kind name, two spaces and then the quantity.
        holder.setText(R.id.CellStatus,item.getStatusName())
                .setTextColorRes(R.id.CellStatus,StatusColorID)
                .setText(R.id.CellName,item.getGoodsName())
                .setText(R.id.CellQuantity,item.getKindName()+"  "+item.getQuantity())
                .setTextColorRes(R.id.CellQuantity,KindColorID)
                .setText(R.id.CellType,item.getTypeName())
                .setText(R.id.CellPlace,item.getPlaceName())
                .setText(R.id.CellMark,item.getMark())
                .setText(R.id.CellTime,item.getAddTime());


        LinearLayout linearLayout = (LinearLayout)holder.getView(R.id.ButtonLay);

        // Visibility is set in both branches because holders are reused; without that, a row bound
        // earlier with status 0 would keep its buttons.
        if (item.getStatus() == 0){
            linearLayout.setVisibility(View.VISIBLE);
        }else{
            linearLayout.setVisibility(View.GONE);
        }

    }
}
