/*
 * Renders each reward record as a non-clickable cell showing the member, address, worker, amount
 * and time, reading rows from the list the fragment passes in.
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

public class MemberWorkerRewardAdapter extends MyAdapter {

    public MemberWorkerRewardAdapter(Context context, List<ContentValues> data){
        super(context, data);
        // Turns on the base adapter's blank-cell option for this list.
        hasBlankCell = true;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row is disabled, so taps on cells do nothing.
        return false;
    }

    @Override
    public View getContentCellView(int position, View convertView, ViewGroup parent) {
        View cellView = convertView;
        try {
            // A new cell is inflated each time and convertView is not reused; if inflation throws,
            // convertView is returned as given.
            cellView = mInflater.inflate(R.layout.member_worker_reward_cell, parent, false);
            ContentValues row = getItem(position);
            TextView CellMemberName = cellView.findViewById(R.id.CellMemberName);
            // Name and phone are joined as name[phone], e.g. A and 123 give A[123].
            CellMemberName.setText(row.getAsString("MemberName") + "[" + row.getAsString("MemberMobile") + "]");
            TextView CellMemberAddress = cellView.findViewById(R.id.CellMemberAddress);
            CellMemberAddress.setText(row.getAsString("MemberAddress"));
            TextView CellStationWorkerName = cellView.findViewById(R.id.CellStationWorkerName);
            CellStationWorkerName.setText(row.getAsString("StationWorkerName") + "[" + row.getAsString("StationWorkerMobile") + "]");
            TextView CellRewardAmount = cellView.findViewById(R.id.CellRewardAmount);
            CellRewardAmount.setText(row.getAsString("Money") + "元");
            TextView CellAddTime = cellView.findViewById(R.id.CellAddTime);
            CellAddTime.setText(row.getAsString("AddTime"));
        } catch (Exception e) {
            System.out.println("getContentCellView Exception:"+e);
        }
        return cellView;
    }
}
