/*
 * Renders read-only rows of recruitment requests: count, region, expected wage, monthly delivery
 * and time added. A status value decides whether the handling note is shown or hidden. A new view
 * is inflated for each position.
 */
package android.fly.com.flystation.station;

import android.content.ContentValues;
import android.content.Context;
import android.fly.com.flystation.R;
import android.fly.com.flystation.myui.MyAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class StationWorkerRecruitAdapter extends MyAdapter {
    public StationWorkerRecruitAdapter(Context ctx, List<ContentValues> list) {
        super(ctx, list);
        hasBlankCell = true; //启用空白
    }

    /**
     * 列表项不可点击
     */
    @Override
    public boolean isEnabled(int position) {
        // Every position is disabled, so the ListView reports no item clicks for any row.
        return false;
    }

    /**
     * 内容视图
     */
    @Override
    public View getContentCellView(int position, View convertView, ViewGroup parent) {
        try {
            convertView = mInflater.inflate(R.layout.station_worker_recruit_list_cell,parent,false);


            //列表列
            final ContentValues rowValues = getItem(position);
            TextView CellRecruitNum = (TextView) convertView.findViewById(R.id.CellRecruitNum);
            // A missing RecruitNum gives null from getAsString, which string concatenation turns
            // into the text "null 人".
            CellRecruitNum.setText(rowValues.getAsString("RecruitNum") + " 人");
            TextView CellDistrict = (TextView) convertView.findViewById(R.id.CellDistrict);
            // Region parts are joined with single spaces, e.g. Province A, City B, District C
            // gives "A B C".
            CellDistrict.setText(rowValues.getAsString("Province") + " " + rowValues.getAsString("City") + " " + rowValues.getAsString("District"));
            TextView CellExpectWage = (TextView)convertView.findViewById(R.id.CellExpectWage);
            CellExpectWage.setText(rowValues.getAsString("ExpectWage"));
            TextView CellMonthlyDelivery = (TextView)convertView.findViewById(R.id.CellMonthlyDelivery);
            CellMonthlyDelivery.setText(rowValues.getAsString("MonthlyDelivery"));
            TextView CellAddTime = (TextView)convertView.findViewById(R.id.CellAddTime);
            CellAddTime.setText(rowValues.getAsString("AddTime"));
            // Status is parsed as an integer. 1 shows "已处理" (handled) with DealContent visible,
            // and any other number shows "未处理" (not handled) and hides the note. A null or
            // non-numeric Status throws, skipping the status text and note.
            if (Integer.parseInt(rowValues.getAsString("Status"))==1) {
                TextView CellStatusName = (TextView) convertView.findViewById(R.id.CellStatusName);
                CellStatusName.setText("已处理");

                convertView.findViewById(R.id.DealContentView).setVisibility(View.VISIBLE);
                TextView CellDealContent = (TextView)convertView.findViewById(R.id.CellDealContent);
                CellDealContent.setText(rowValues.getAsString("DealContent"));
            } else {
                TextView CellStatusName = (TextView) convertView.findViewById(R.id.CellStatusName);
                CellStatusName.setText("未处理");

                convertView.findViewById(R.id.DealContentView).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Errors are printed, and the view is returned with whatever fields were bound before
            // the failure.
            System.out.println("StationComplainAdapter Exception:"+e);
        }

        return convertView;
    }
}
