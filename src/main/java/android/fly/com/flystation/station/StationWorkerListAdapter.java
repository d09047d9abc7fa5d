/*
 * Builds one row per worker for the management list, showing name, mobile and card ID. The row's
 * edit, delete and mobile buttons are routed back to callObject by method name. Each button sets
 * the row's ContentValues as its own tag before the call, which is how buttonClick and
 * callPhoneClick find the worker.
 */
package android.fly.com.flystation.station;

import android.content.ContentValues;
import android.content.Context;
import android.fly.com.flystation.R;
import android.fly.com.flystation.myui.MyAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

public class StationWorkerListAdapter extends MyAdapter {
    /**
     * 构造
     */
    public StationWorkerListAdapter(Context ctx, List<ContentValues> list) {
        super(ctx, list);

        hasBlankCell = true;
    }


    /**
     * 内容视图
     */
    @Override
    public View getContentCellView(int position, View convertView, ViewGroup parent) {
        try {
            // A new view is inflated for every position, and the convertView passed in is never
            // reused.
            convertView = mInflater.inflate(R.layout.station_worker_list_cell,parent,false);

            //列表列
            final ContentValues rowValues = getItem(position);

            TextView CellName = (TextView) convertView.findViewById(R.id.CellName);
            CellName.setText(rowValues.getAsString("Name"));

            final Button CellMobile = (Button) convertView.findViewById(R.id.CellMobile);
            CellMobile.setText(rowValues.getAsString("Mobile"));

            TextView CellCardID = (TextView) convertView.findViewById(R.id.CellCardID);
            CellCardID.setText(rowValues.getAsString("CardID"));

            final Button CellEditBtn = (Button) convertView.findViewById(R.id.CellEditBtn);
            CellEditBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    view.setTag(rowValues);
                    // Edit and delete both go to buttonClick, which tells them apart by the
                    // button's text.
                    myFunc.callMethod(callObject, "buttonClick", view);
                }
            });

            final Button CellDeleteBtn = (Button) convertView.findViewById(R.id.CellDeleteBtn);
            CellDeleteBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    view.setTag(rowValues);
                    myFunc.callMethod(callObject, "buttonClick", view);
                }
            });

            CellMobile.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    view.setTag(rowValues);
                    // The mobile number is itself a button, and tapping it hands the row to
                    // callPhoneClick.
                    myFunc.callMethod(callObject, "callPhoneClick", view);
                }
            });
        } catch (Exception e) {
        }

        // If binding throws, the exception is swallowed and the partly filled view is still
        // returned. If inflation itself throws, the convertView that was passed in is returned
        // unchanged.
        return convertView;
    }
}
