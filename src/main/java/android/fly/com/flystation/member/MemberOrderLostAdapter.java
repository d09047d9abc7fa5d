/*
 * Renders each lost-member row as a new member_order_lost_cell. The cell shows the name, add time,
 * mobile, a joined address and the goods name, taken from the row's ContentValues. Rows come from
 * the list MemberOrderLost hands in, and none of them can be selected.
 */
package android.fly.com.flystation.member;

import android.content.ContentValues;
import android.content.Context;
import android.fly.com.flystation.R;
import android.fly.com.flystation.myui.MyAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class MemberOrderLostAdapter extends MyAdapter {

    public MemberOrderLostAdapter(Context context, List<ContentValues> list) {
        super(context, list);
        this.hasBlankCell = true;
    }

    @Override
    public boolean isEnabled(int position){
        // Every row reports itself as disabled, so taps on list rows do nothing.
        return false;
    }

    @Override
    public View getContentCellView(int position, View cellView, ViewGroup parent) {
        try{
            // The cellView passed in is ignored and a new view is inflated on each call, so cells
            // are not recycled.
            cellView = mInflater.inflate(R.layout.member_order_lost_cell,parent,false);
            ContentValues rowData = getItem(position);
            TextView tv = null;

            tv = (TextView)cellView.findViewById(R.id.CellName);
            tv.setText(rowData.getAsString("MemberName"));

            tv = (TextView)cellView.findViewById(R.id.CellAddTime);
            tv.setText(rowData.getAsString("AddTime"));

            tv = (TextView)cellView.findViewById(R.id.CellMobile);
            tv.setText(rowData.getAsString("MemberMobile"));

            tv = (TextView)cellView.findViewById(R.id.CellAddress);
            // The four address parts are joined with no separator. A missing key adds the text
            // null.
            tv.setText(rowData.getAsString("Province") + rowData.getAsString("City") + rowData.getAsString("District") + rowData.getAsString("Address") );

            tv = (TextView)cellView.findViewById(R.id.CellGoodsName);
            tv.setText(rowData.getAsString("GoodsName"));

        }catch (Exception e){
            // If any lookup fails, the cell is returned with only the fields filled before the
            // error.
            System.out.println("getContentCellView Exception:" + e);
        }
        return cellView;
    }

}
