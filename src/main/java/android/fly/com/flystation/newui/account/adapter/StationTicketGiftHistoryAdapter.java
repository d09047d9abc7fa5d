/*
 * Binds ticket dispatch records into item_recycler_station_ticket_gift rows, showing ID, time,
 * remark, and goods name with quantity.
 */
package android.fly.com.flystation.newui.account.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.StationTicketDispatchListItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class StationTicketGiftHistoryAdapter extends BaseQuickAdapter<StationTicketDispatchListItem, BaseViewHolder> {
    public StationTicketGiftHistoryAdapter() {
        super(R.layout.item_recycler_station_ticket_gift);
    }

    @Override
    protected void convert(BaseViewHolder helper, StationTicketDispatchListItem item) {
        // The quantity cell joins name and count, so goods "A" with quantity 3 reads "A x 3".
        helper.setText(R.id.CellID, item.getId())
                .setText(R.id.CellAddTime, item.getAddTime())
                .setText(R.id.CellQuantity, item.getGoodsName()+" x "+item.getQuantity())
                .setText(R.id.CellMark, item.getMark());
    }
}
