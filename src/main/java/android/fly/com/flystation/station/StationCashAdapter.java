/*
 * Renders each withdrawal record of the history list as a row that cannot be selected. The row
 * shows the order number, the total amount in red followed by a currency unit, the status name,
 * the completion time when the record has one, and a note text from Mark.
 */
package android.fly.com.flystation.station;

import android.content.ContentValues;
import android.content.Context;
import android.fly.com.flystation.R;
import android.fly.com.flystation.myui.MyAdapter;
import android.fly.com.flystation.widgets.myview.MyColorString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class StationCashAdapter extends MyAdapter {

    public StationCashAdapter(Context context, List<ContentValues> list) {
        super(context, list);
        // Turns on the base adapter's hasBlankCell option for this list.
        hasBlankCell = true;
    }

    /**
     * A new row is inflated on every call and convertView is never reused. If any field read
     * throws, the error is printed and the partly filled row is still returned.
     */
    public View getContentCellView(int position, View convertView, ViewGroup parent){
        try {
            convertView = mInflater.inflate(R.layout.station_cash_list_cell, parent, false);
            ContentValues contentValues = getItem(position);

            TextView textView = (TextView) convertView.findViewById(R.id.CellOrderNum);
            textView.setText(contentValues.getAsString("OrderNum"));

            MyColorString myColorString = new MyColorString();
            // The amount is shown as the Double's string form. For example, 50 becomes "50.0"
            // before the unit text is appended.
            myColorString.append(contentValues.getAsDouble("TotalAmount") + "", myContext.getResources().getColor(R.color.redColor));
            myColorString.append(" 元");
            textView = (TextView) convertView.findViewById(R.id.CellAmount);
            textView.setText(myColorString.getString());

            textView = (TextView) convertView.findViewById(R.id.CellStatusName);
            textView.setText(contentValues.getAsString("StatusName"));

            LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.LinearLayoutCompleteTime);
            // The completion-time line is shown only when the record contains a CompleteTime key;
            // otherwise it is removed from the layout.
            if (contentValues.containsKey("CompleteTime")) {
                linearLayout.setVisibility(View.VISIBLE);
                textView = (TextView) convertView.findViewById(R.id.CellCompleteTime);
                textView.setText(contentValues.getAsString("CompleteTime"));
            } else {
                linearLayout.setVisibility(View.GONE);
            }

            textView = (TextView) convertView.findViewById(R.id.CellMark);
            textView.setText(myFunc.getMarkText(contentValues.getAsString("Mark")));
        } catch (Exception error) {
            System.out.println("StationCashAdapter Exception:" + error);
        }
        return convertView;
    }

    /**
     * Returning false for every position makes rows unclickable and unselectable.
     */
    public boolean isEnabled(int position) {
        return false;
    }
}
