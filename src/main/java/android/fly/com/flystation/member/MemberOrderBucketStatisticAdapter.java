/*
 * Draws each row of the member bucket list from a ContentValues row: the name, mobile number and
 * bucket quantity. The list and the paging methods the fragment calls are inherited from
 * MyAdapter.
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

public class MemberOrderBucketStatisticAdapter extends MyAdapter {

    public MemberOrderBucketStatisticAdapter(Context context, List<ContentValues> list) {
        super(context, list);
    }

    // 显示内容Cell
    public View getContentCellView(int position, View convertView, ViewGroup parent) {
        try {
            // Each call inflates a fresh cell, rather than reusing convertView.
            convertView = mInflater.inflate(R.layout.member_order_bucket_statistic_cell, parent, false);
            final ContentValues cell = getItem(position);

            ((TextView)convertView.findViewById(R.id.CellName)).setText(cell.getAsString("MemberName"));
            ((TextView)convertView.findViewById(R.id.CellMobile)).setText(cell.getAsString("MemberMobile"));
            ((TextView)convertView.findViewById(R.id.CellBucket)).setText(cell.getAsString("BucketQuantity"));

        }
        catch (Exception e) {
        }
        // If inflating fails, the incoming convertView is returned; if a later step fails, the new
        // cell is returned partly filled.
        return convertView;
    }
}
