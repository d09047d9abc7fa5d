/*
 * Builds one list cell per problem order, filling text views from that row's ContentValues. The
 * rows are the list the owning fragment passes in and keeps updating.
 */
package android.fly.com.flystation.member;

import android.content.ContentValues;
import android.content.Context;
import android.fly.com.flystation.R;
import android.fly.com.flystation.myui.MyAdapter;
import android.fly.com.flystation.widgets.myview.MyColorString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class MemberOrderErrorAdapter extends MyAdapter {
    public MemberOrderErrorAdapter(Context context, List<ContentValues> dataList) {
        super(context, dataList);

        hasBlankCell = true;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row reports disabled, so ListView treats no row as selectable and delivers no item
        // clicks for them.
        return false;
    }

    @Override
    public View getContentCellView(final int position, View convertView, ViewGroup parent) {
        try {
            // A fresh cell is inflated on each call and the recycled convertView is replaced, so
            // nothing carries over between rows.
            convertView = mInflater.inflate(R.layout.member_order_error_list_cell, parent, false);

            final ContentValues rowValues = getItem(position);

            TextView CellAddTime = (TextView) convertView.findViewById(R.id.CellAddTime);
            CellAddTime.setText(rowValues.getAsString("AddTime"));

            ImageView StationTimelinessKindImg = convertView.findViewById(R.id.StationTimelinessKindImg);

            TextView CellOrderNum = (TextView) convertView.findViewById(R.id.CellOrderNum);
            CellOrderNum.setText(rowValues.getAsString("OrderNum"));
            TextView CellMemberOrderNum = (TextView) convertView.findViewById(R.id.CellMemberOrderNum);
            CellMemberOrderNum.setText(rowValues.getAsString("MemberOrderNum"));
            TextView CellStationUserName = (TextView) convertView.findViewById(R.id.CellStationUserName);
            // An empty StationUserName shows a fixed placeholder label; a null value throws and
            // leaves the rest of the cell unfilled.
            if (rowValues.getAsString("StationUserName").equals("")) {
                CellStationUserName.setText("未指定");
            } else {
                CellStationUserName.setText(rowValues.getAsString("StationUserName"));
            }
            TextView CellReason = (TextView) convertView.findViewById(R.id.CellReason);
            // ReasonContent follows the same rule: empty shows a placeholder, null throws.
            CellReason.setText(rowValues.getAsString("ReasonContent").equals("") ? "未知" : rowValues.getAsString("ReasonContent"));
            MyColorString CellAmount1 = new MyColorString();
            // Amount2 is drawn in the red color, followed by a plain currency suffix.
            CellAmount1.append(rowValues.getAsString("Amount2"), myContext.getResources().getColor(R.color.redColor));
            CellAmount1.append(" 元");
            TextView CellAmount = (TextView) convertView.findViewById(R.id.CellAmount);
            CellAmount.setText(CellAmount1.getString());

        } catch (Exception e) {
            // On any exception the partly filled cell is still returned, so the list keeps a row
            // at this position.
            System.out.println("MemberOrderErrorAdapter Exception:" + e);
        }

        return convertView;
    }
}
