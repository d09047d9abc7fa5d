/*
 * Draws each bucket record as a newly inflated cell filled from that row's ContentValues: member
 * name and mobile, address, quantity, a colored kind label, worker name and time added. Row
 * storage, paging and the blank cell belong to MyAdapter, which this class only configures.
 */
package android.fly.com.flystation.member;

import android.content.ContentValues;
import android.content.Context;
import android.fly.com.flystation.R;
import android.fly.com.flystation.myui.MyAdapter;
import android.fly.com.flystation.widgets.myview.MyColorString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class MemberOrderBucketListAdapter extends MyAdapter {
    public MemberOrderBucketListAdapter(Context context, List<ContentValues> list) {
        super(context, list);
        // Set at construction so the base adapter's blank-cell handling is on for this list.
        hasBlankCell=true;
    }
    @Override
    public View getContentCellView(final int position,View convertView,ViewGroup parent){
        try {
            convertView = mInflater.inflate(R.layout.member_order_bucket_list_cell, parent, false);
            final ContentValues cellValues = getItem(position);

            TextView nameTextView = (TextView)convertView.findViewById(R.id.CellName);
            nameTextView.setText(cellValues.getAsString("MemberName"));

            TextView mobileTextView = (TextView)convertView.findViewById(R.id.CellMobile);
            mobileTextView.setText(cellValues.getAsString("MemberMobile"));

            TextView addressTextView = (TextView)convertView.findViewById(R.id.CellBucketMemberAddress);
            addressTextView.setText(cellValues.getAsString("Address"));

            TextView quantityTextView = (TextView)convertView.findViewById(R.id.CellBucket);
            // A unit suffix follows the number, so Quantity 3 shows as 3 plus that suffix.
            quantityTextView.setText(cellValues.getAsString("Quantity")+"个");

            MyColorString kindString=new MyColorString();
            // Type "0" gets the red label and any other value the gray one; getAsString turns a
            // numeric Type into text, so both stored forms compare alike.
            if(cellValues.getAsString("Type").equals("0")){
                kindString.append("欠桶",myContext.getResources().getColor(R.color.redColor));
            }else{
                kindString.append("还桶",myContext.getResources().getColor(R.color.darkGrayColor));
            }
            TextView kindTextView = (TextView)convertView.findViewById(R.id.CellKind);
            kindTextView.setText(kindString.getString());

            TextView stationWorkerNameTextView = (TextView)convertView.findViewById(R.id.CellStationWorkerName);
            stationWorkerNameTextView.setText(cellValues.getAsString("StationWorkerName"));

            TextView addTimeTextView = (TextView)convertView.findViewById(R.id.CellAddTime);
            addTimeTextView.setText(cellValues.getAsString("AddTime"));

        }catch (Exception ex){
        }

        return convertView;
    }
}
