/*
 * Binds station worker stock records. Status and quantity are coloured by their codes, and a goods
 * summary is built from the record's rows. Status also sets what is visible: the buttons show only
 * for status 1, the cancel time only for status 2.
 */
package android.fly.com.flystation.ui.inventory.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.StationWorkerStockItem;
import android.fly.com.flystation.widgets.myview.MyColorString;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peldevo.core.util.CollectionUtils;

public class StationWorkerStockAdapter extends BaseQuickAdapter<StationWorkerStockItem, BaseViewHolder> {

    public StationWorkerStockAdapter() {
        super(R.layout.item_recycler_station_worker_stock);
    }


    @Override
    protected void convert(BaseViewHolder holder, StationWorkerStockItem item) {

        // Status 1 is success-coloured and kind 1 is danger-coloured; every other value takes the
        // opposite colour.
        int StatusColorID = item.getStatus() == 1 ? R.color.txtSuccess : R.color.txtDanger;
        int KindColorID = item.getKind() == 1 ? R.color.txtDanger : R.color.txtSuccess;
        holder.setText(R.id.CellStatus,item.getStatusName())
                .setTextColorRes(R.id.CellStatus,StatusColorID)
                .setText(R.id.CellName,item.getStationWorkerName())
                .setText(R.id.CellQuantity,item.getKindName()+"  "+item.getQuantity())
                .setTextColorRes(R.id.CellQuantity,KindColorID)
                .setText(R.id.CellGoods,createGoods(item))
                .setText(R.id.CellTime,item.getAddTime())
                .setText(R.id.CancelCheckTime,item.getCancelCheckTime());

        // Overwrites the cancel time set in the chain above, leaving it blank unless the status is
        // 2.
        if(item.getStatus()==2){
            holder.setText(R.id.CancelCheckTime,item.getCancelCheckTime());
        }else{
            holder.setText(R.id.CancelCheckTime,"");
        }

        holder.setGone(R.id.ButtonLay,item.getStatus() != 1)
                .setGone(R.id.CancelCheckTimeLay,item.getStatus() == 2 ? false:true);

    }

    /**
     * Builds one line per row: a red bucket tag when isBucket is 1, then the goods name, " x ",
     * and the quantity in red. Rows A (bucket, 2) and B (not a bucket, 1) give the tagged "A x 2",
     * a newline, then "B x 1". When CollectionUtils.isEmpty reports the row list empty, it returns
     * an empty string.
     */
    private String createGoods(StationWorkerStockItem item) {

        if (CollectionUtils.isEmpty(item.getRowList())) {
            return "";
        }

        MyColorString colorString = new MyColorString();

        for (int i = 0; i < item.getRowList().size(); i++) {
            StationWorkerStockItem.RowListDTO itemDto = item.getRowList().get(i);
            if (i > 0) {
                colorString.append("\n");
            }
            if (itemDto.getIsBucket() == 1) {
                colorString.append("(桶) ", getContext().getResources().getColor(R.color.redColor));
            }

            colorString.append(itemDto.getGoodsName());
            colorString.append(" x ");

            colorString.append(itemDto.getQuantity(), getContext().getResources().getColor(R.color.redColor));
        }

        return colorString.getString().toString();
    }
}
