/*
 * Lists fund transfers held as ContentValues rows, each drawn into a freshly inflated
 * station_transfer_list_cell with order number, status name and amount. The stationName given at
 * construction decides the direction label. A row whose sender is this station names the recipient
 * as an outgoing transfer. A row whose recipient is this station names the sender as a receipt.
 * Rows are not clickable.
 */
package android.fly.com.flystation.newui.account.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.MyAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;

import java.util.List;

public class StationTransferAdapter extends MyAdapter {
    private final String stationName;

    public StationTransferAdapter(Context context, List<ContentValues> data, String stationName) {
        super(context, data);

        // Turns the inherited hasBlankCell flag off, the opposite of the cash and WeChat adapters.
        hasBlankCell = false;

        this.stationName = stationName;
    }

    @Override
    public View getContentCellView(int pos, View view, ViewGroup parent) {
        try {

            view = mInflater.inflate(R.layout.station_transfer_list_cell, parent, false);

            ContentValues item = getItem(pos);

            TextView CellTransferOrderNum = view.findViewById(R.id.CellTransferOrderNum);
            CellTransferOrderNum.setText("交易号：" + item.getAsString("OrderNum"));

            TextView CellTransferStatus = view.findViewById(R.id.CellTransferStatus);
            CellTransferStatus.setText(item.getAsString("StatusName"));

            // StringUtils.equals accepts nulls. If both names match, the receipt label set second
            // wins, and if neither matches, the name view keeps its layout text.
            if (StringUtils.equals(stationName, item.getAsString("FromUserName"))) {
                TextView CellTransferName = view.findViewById(R.id.CellTransferName);
                CellTransferName.setText("转账：" + item.getAsString("ToUserName"));
            }
            if (StringUtils.equals(stationName, item.getAsString("ToUserName"))) {
                TextView CellTransferName = view.findViewById(R.id.CellTransferName);
                CellTransferName.setText("收款：" + item.getAsString("FromUserName"));
            }
            TextView CellTransferAmount = view.findViewById(R.id.CellTransferAmount);
            CellTransferAmount.setText(item.getAsString("Amount") + " 元");

        } catch (Exception e) {
            System.out.println("StationCashAdapter Exception:" + e);
        }
        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }
}
