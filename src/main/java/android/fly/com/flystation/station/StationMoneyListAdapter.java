/*
 * Binds money-record rows, each a ContentValues map, to the cells of a list whose base MyAdapter
 * calls getContentCellView for each visible row. Each cell shows order number, info and time as
 * given, and colours and signs the amount according to the row's Kind value. Cell views are kept
 * in a ViewHolder on the row's tag, so a recycled row skips the view lookups.
 */
package android.fly.com.flystation.station;

import android.content.ContentValues;
import android.content.Context;
import android.fly.com.flystation.R;
import android.fly.com.flystation.mode.ArticleRead;
import android.fly.com.flystation.myui.MyAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class StationMoneyListAdapter extends MyAdapter {
    public ArticleRead articleRead = null;
    public StationMoneyListAdapter(Context context, List<ContentValues> values) {
        super(context, values);
        articleRead = new ArticleRead(context);
        hasBlankCell = true;
    }

    @Override
    public View getContentCellView(int position, View row, ViewGroup parent) {
        try {
            final ViewHolder viewHolder;
            // A recycled row is reused only when its tag is this adapter's ViewHolder, because the
            // base adapter may hand back a row of another layout that carries a different tag or
            // none.
            if (row != null && row.getTag() != null && row.getTag().getClass().equals(ViewHolder.class)) { //重用convertView
                viewHolder = (ViewHolder) row.getTag();
            } else {
                row = mInflater.inflate(R.layout.station_money_list_cell, parent, false);
                viewHolder = new ViewHolder();

                viewHolder.cellAmount = (TextView) row.findViewById(R.id.CellAmount);
                viewHolder.cellOrderNum = (TextView) row.findViewById(R.id.CellOrderNum);
                viewHolder.cellInfo = (TextView) row.findViewById(R.id.CellInfo);
                viewHolder.cellAddTime = (TextView) row.findViewById(R.id.CellAddTime);

                row.setTag(viewHolder);
            }
            ContentValues rowValues = this.getItem(position);
            viewHolder.cellOrderNum.setText(rowValues.getAsString("OrderNum"));
            viewHolder.cellInfo.setText(rowValues.getAsString("Info"));
            viewHolder.cellAddTime.setText(rowValues.getAsString("AddTime"));
            // Kind 1 puts "+" before the amount, Kind 2 puts "-" and Kind 3 puts "*", each on its
            // own background colour. For example, Kind 2 with TotalAmount 12.5 reads KindName, a
            // newline, then "- 12.5". A missing Kind unboxes null and throws, and the catch below
            // absorbs it, leaving the row partly filled.
            if (rowValues.getAsInteger("Kind") == 1) {
                viewHolder.cellAmount.setBackgroundColor(myContext.getResources().getColor(R.color.moneyInColor));
                viewHolder.cellAmount.setText(rowValues.getAsString("KindName") + "\n+ " + rowValues.getAsDouble("TotalAmount"));
            }
            else if (rowValues.getAsInteger("Kind") == 2) {
                viewHolder.cellAmount.setBackgroundColor(myContext.getResources().getColor(R.color.moneyOutColor));
                viewHolder.cellAmount.setText(rowValues.getAsString("KindName") + "\n- " + rowValues.getAsDouble("TotalAmount"));
            }
            else if (rowValues.getAsInteger("Kind") == 3) {
                viewHolder.cellAmount.setBackgroundColor(myContext.getResources().getColor(R.color.moneyFreezeColor));
                viewHolder.cellAmount.setText(rowValues.getAsString("KindName") + "\n* " + rowValues.getAsDouble("TotalAmount"));
            }
        }
        catch (Exception e) {
            // Errors are only printed, so the row is still returned even if it was not fully
            // filled, and the list keeps drawing.
            System.out.println("StationMoneyListAdapter Exception:" + e);
        }
        return row;
    }

    class ViewHolder {
        TextView cellAmount;
        TextView cellOrderNum;
        TextView cellInfo;
        TextView cellAddTime;
    }
}
