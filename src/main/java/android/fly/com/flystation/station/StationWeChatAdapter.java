/*
 * Renders each withdrawal record as a row with order number, amount in red followed by the 元 unit,
 * status name and, when present, completion time; no row is selectable. Paging state comes from
 * MyAdapter, which StationWeChat reads and sets.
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

public class StationWeChatAdapter extends MyAdapter {

    public StationWeChatAdapter(Context context, List<ContentValues> list) {
        super(context, list);

        hasBlankCell = true;
    }

    public View getContentCellView(final int position, View convertView, ViewGroup parent) {

        try {
            final View result;
            // Inflates a fresh row on every call instead of reusing convertView, so both
            // visibility branches below start from the layout default.
            convertView = mInflater.inflate(R.layout.station_wechat_list_cell, parent, false);
            result = convertView;
            final ContentValues cellData = getItem(position);

            ((TextView) convertView.findViewById(R.id.CellOrderNum)).setText(cellData.getAsString("OrderNum"));

            MyColorString amountString = new MyColorString();
            // TotalAmount is read as a Double, so 12.5 prints as "12.5" and 12 as "12.0"; a
            // missing value prints "null".
            amountString.append(""+cellData.getAsDouble("TotalAmount"), myContext.getResources().getColor(R.color.redColor));
            amountString.append(" 元");

            ((TextView) convertView.findViewById(R.id.CellAmount)).setText(amountString.getString());

            ((TextView) convertView.findViewById(R.id.CellStatusName)).setText(cellData.getAsString("StatusName"));


            //完成时间
            LinearLayout linearLayout = (LinearLayout)convertView.findViewById(R.id.LinearLayoutCompleteTime);
            if (cellData.containsKey("CompleteTime")) {
                linearLayout.setVisibility(View.VISIBLE);
                ((TextView) convertView.findViewById(R.id.CellCompleteTime)).setText(cellData.getAsString("CompleteTime"));
            } else {
                linearLayout.setVisibility(View.GONE);
            }

            return result;

        } catch (Exception e) {
            // On any error the freshly inflated row is returned, possibly only partly filled.
            System.out.println("BigCustomerWeChatPayAdapter Exception:" + e);
        }

        return convertView;
    }


    @Override
    public boolean isEnabled(int position) {
        return false; // 声明列表项不可选
    }
}
