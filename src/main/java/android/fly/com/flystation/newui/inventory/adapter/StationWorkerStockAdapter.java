/*
 * Binds worker stock records into rows. Status and quantity are coloured by their codes, and the
 * goods cell is a multi-line text built from the record's row list. Status 1 shows the buttons
 * row, status 2 shows the cancel-check-time row, and any other status shows neither.
 */
package android.fly.com.flystation.newui.inventory.adapter;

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
        // Status 1 is coloured as success and every other status as danger; kind 1 quantities are
        // danger and all other kinds success.
        int StatusColor = item.getStatus()==1? R.color.txtSuccess:R.color.txtDanger;
        int QuantityColor=item.getKind()==1? R.color.txtDanger:R.color.txtSuccess;

        holder.setText(R.id.CellStatus,item.getStatusName()).setTextColorRes(R.id.CellStatus,StatusColor)
                .setText(R.id.CellName,item.getStationWorkerName())
                .setText(R.id.CellQuantity,item.getKindName()+"  "+item.getQuantity())
                .setTextColorRes(R.id.CellQuantity,QuantityColor)
                .setText(R.id.CellGoods,createGoods(item))
                .setText(R.id.CellTime,item.getAddTime())
                .setText(R.id.CancelCheckTime,item.getCancelCheckTime())
        ;

        // This overrides the cancel-check time set in the chain above, so the text is kept only
        // for status 2 records and a recycled row is cleared for every other status.
        if(item.getStatus()==2) {
            holder.setText(R.id.CancelCheckTime, item.getCancelCheckTime());
        }else {
            holder.setText(R.id.CancelCheckTime,"");
        }

        holder.setGone(R.id.ButtonLay,item.getStatus() != 1)
                .setGone(R.id.CancelCheckTimeLay,item.getStatus() != 2)
        ;
    }

    private String createGoods(StationWorkerStockItem item){

        // An empty row list, as CollectionUtils judges it, yields an empty goods cell and never
        // reaches the loop.
        if(CollectionUtils.isEmpty(item.getRowList())){
            return "";
        }
        MyColorString myColorString=new MyColorString();
        for(int i=0;i<item.getRowList().size();i++) {
            StationWorkerStockItem.RowListDTO rowListDTO=item.getRowList().get(i);
            // Rows after the first start on a new line, so a row A with quantity 2 followed by a
            // bucket row B with quantity 1 gives "A x 2", then "(桶) B x 1" on the next line.
            if(i>0){
                myColorString.append("\n");
            }
            if(rowListDTO.getIsBucket()==1) {
                myColorString.append("(桶) ",getContext().getResources().getColor(R.color.redColor));
            }
            myColorString.append(rowListDTO.getGoodsName());
            myColorString.append(" x ");
            myColorString.append(rowListDTO.getQuantity(),getContext().getResources().getColor(R.color.redColor));
        }
        return myColorString.getString().toString();
    }

}
