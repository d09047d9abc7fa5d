/*
 * Shows a station's cash records, held as ContentValues rows, as non-clickable list cells;
 * getContentCellView copies OrderNum, TotalAmount, StatusName and Mark into a freshly inflated
 * station_cash_list_cell, passing Mark through getMarkText first.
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

import com.peldevo.core.util.StringHelper;

import java.util.ArrayList;
import java.util.List;

public class StationCashAdapter extends MyAdapter {

    public StationCashAdapter(Context context, List<ContentValues> data) {
        super(context, data);

        hasBlankCell = true;
    }

    @Override
    public View getContentCellView(int pos, View view, ViewGroup parent) {
        try {

            // The incoming view is replaced on every call; if any step throws, the error is
            // printed and the view built so far is returned.
            view = mInflater.inflate(R.layout.station_cash_list_cell, parent, false);

            ContentValues item = getItem(pos);

            TextView CellOrderNum = view.findViewById(R.id.CellOrderNum);
            CellOrderNum.setText(item.getAsString("OrderNum"));

            MyColorString mcs = new MyColorString();
            mcs.append("" + item.getAsDouble("TotalAmount"), myContext.getResources().getColor(R.color.redColor));
            mcs.append(" 元");
            TextView CellAmount = view.findViewById(R.id.CellAmount);
            CellAmount.setText(mcs.getString());

            TextView CellStatusName = view.findViewById(R.id.CellStatusName);
            CellStatusName.setText(item.getAsString("StatusName"));

            TextView CellMark = view.findViewById(R.id.CellMark);
            CellMark.setText(getMarkText(item.getAsString("Mark")));

        } catch (Exception e) {
            System.out.println("StationCashAdapter Exception:" + e);
        }
        return view;
    }

    /**
     * Splits on the literal "<br>", keeps the non-empty pieces and joins them with a newline
     * through StringHelper.list2String, so "a<br><br>b" becomes "a" and "b" on two lines; a null
     * mark throws inside the try and yields "".
     */
    private String getMarkText(String s) {
        try {
            List<String> markList = new ArrayList<>();
            String[] splits = s.split("<br>");
            for (String str : splits) {
                if (!str.isEmpty()) markList.add(str);
            }

            return StringHelper.list2String(markList, "\n");
        } catch (Exception ex) {
            return "";
        }
    }

    @Override
    public boolean isEnabled(int position) {
        // Returning false keeps every row from being selected or clicked.
        return false;
    }
}
