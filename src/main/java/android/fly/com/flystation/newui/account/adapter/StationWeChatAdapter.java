/*
 * Shows a station's WeChat payment records as non-clickable list cells, reading OrderNum,
 * TotalAmount and StatusName from the ContentValues row at each position into a freshly inflated
 * station_wechat_list_cell. It mirrors StationCashAdapter without the remark field.
 */
package android.fly.com.flystation.newui.account.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.MyAdapter;
import android.fly.com.flystation.widgets.myview.MyColorString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class StationWeChatAdapter extends MyAdapter {

    public StationWeChatAdapter(Context context, List<ContentValues> data) {
        super(context, data);
        hasBlankCell = true;
    }

    @Override
    public View getContentCellView(int pos, View view, ViewGroup parent) {
        try {

            view = mInflater.inflate(R.layout.station_wechat_list_cell, parent, false);

            ContentValues item = getItem(pos);

            TextView CellOrderNum = view.findViewById(R.id.CellOrderNum);
            CellOrderNum.setText(item.getAsString("OrderNum"));

            MyColorString mcs = new MyColorString();
            // The amount is printed from getAsDouble, so 20 reads "20.0", drawn in redColor, with
            // " 元" appended after it without a colour argument.
            mcs.append("" + item.getAsDouble("TotalAmount"), myContext.getResources().getColor(R.color.redColor));
            mcs.append(" 元");
            TextView CellAmount = view.findViewById(R.id.CellAmount);
            CellAmount.setText(mcs.getString());

            TextView CellStatusName = view.findViewById(R.id.CellStatusName);
            CellStatusName.setText(item.getAsString("StatusName"));


        } catch (Exception e) {
            System.out.println("BigCustomerWeChatPayAdapter Exception:" + e);
        }
        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        // Returning false keeps every row from being selected or clicked.
        return false;
    }
}
