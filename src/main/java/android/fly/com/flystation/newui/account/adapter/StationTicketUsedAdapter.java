/*
 * Binds ticket exchange records into item_recycler_station_ticket_used rows, showing order
 * numbers, time, quantity breakdown, total count in 张 and total value in 元, with a normal status
 * for kind 1 and cancelled otherwise.
 */
package android.fly.com.flystation.newui.account.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.StationTicketExchangeListItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class StationTicketUsedAdapter extends BaseQuickAdapter<StationTicketExchangeListItem, BaseViewHolder> {
    public StationTicketUsedAdapter() {
        super(R.layout.item_recycler_station_ticket_used);
    }

    @Override
    protected void convert(BaseViewHolder helper, StationTicketExchangeListItem item) {
        if(item.getKind()==1){
            helper.setText(R.id.CellStatus, "正常");

        }else{
            helper.setText(R.id.CellStatus, "兑换取消")
                    .setTextColorRes(R.id.CellStatus, R.color.txtDanger);
        }
        // These calls set CellStatus text and colour again from the same kind test, so kind 1 ends
        // in the success colour and any other kind in the danger colour.
        helper.setText(R.id.CellOrderNum, item.getOrderNum())
                .setText(R.id.CellStationOrderNum, item.getStationOrderNum())
                .setText(R.id.CellStatus, item.getKind() == 1 ? "正常" : "兑换取消")
                .setTextColorRes(R.id.CellStatus, item.getKind() == 1 ? R.color.txtSuccess : R.color.txtDanger)
                .setText(R.id.CellTime, item.getAddTime())
                .setText(R.id.CellQuantity, item.getQuantityInfo())
                .setText(R.id.CellTotalQuantity, item.getQuantity()+"张")
                .setText(R.id.CellTotalAmount, createTotalAmount(item)+"元");
    }

    /**
     * Sums the three amounts as a double, so 10, 5 and 0 give 15.0 and the cell reads "15.0元".
     */
    private double createTotalAmount(StationTicketExchangeListItem item){
        return item.getAmount1()+item.getAmount2()+item.getAmount3();
    }
}
