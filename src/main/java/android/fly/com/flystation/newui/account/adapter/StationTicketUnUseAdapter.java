/*
 * Binds unused station tickets into item_recycler_station_ticket_un_use rows: name, target order,
 * time, fare, and a source line chosen by the ticket kind.
 */
package android.fly.com.flystation.newui.account.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.StationTicketListItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class StationTicketUnUseAdapter extends BaseQuickAdapter<StationTicketListItem, BaseViewHolder> {
    public StationTicketUnUseAdapter() {
        super(R.layout.item_recycler_station_ticket_un_use);
    }

    @Override
    protected void convert(BaseViewHolder helper, StationTicketListItem item) {
        // The target-order block collapses for status 0. The fare multiplies each amount by 1.00f
        // so the sum prints as a decimal, e.g. amounts 10 and 5 give "票价\n 15.0".
        helper.setGone(R.id.CellToOrderNumLinearLayout, item.getStatus()==0)
                .setText(R.id.CellTicketName, item.getGoodsName())
                .setText(R.id.CellToOrderNum, item.getToOrderNum())
                .setText(R.id.CellAddTime, item.getAddTime())
                .setText(R.id.CellTicketAmount, "票价\n " + (item.getAmount1()*1.00f+item.getAmount2()*1.00f));

        // Kinds 0 and 1 cite the member order ID, kind 2 the dispatch ID, and any other kind the
        // raw source order number.
        if(item.getKind()==0||item.getKind()==1){
            helper.setText(R.id.CellFromOrderNum, "会员订单 "+item.getMemberOrderID());
        }else{
            if(item.getKind()==2){
                helper.setText(R.id.CellFromOrderNum, "后台派赠 " + item.getFromTicketDispatchID());
            }else{
                helper.setText(R.id.CellFromOrderNum, item.getFromOrderNum());
            }
        }
    }
}
