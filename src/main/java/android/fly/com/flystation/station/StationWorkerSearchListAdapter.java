/*
 * Renders each search result as a row: a new cell is inflated for every call, and the entry's Name
 * and Mobile are bound into it. The base adapter supplies the inflater and the item lookup.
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

public class StationWorkerSearchListAdapter extends MyAdapter {

    public StationWorkerSearchListAdapter(Context context, List<ContentValues> list) {
        super(context, list);
    }

    @Override
    public View getContentCellView(int position, View convertView, ViewGroup parent) {
        try {
            convertView = mInflater.inflate(R.layout.station_worker_search_list_cell, parent, false);
            ContentValues contentValues = this.getItem(position);

            TextView cellName = (TextView) convertView.findViewById(R.id.CellName);
            // An empty Name shows as "--". If Name is absent, getAsString returns null, equals
            // throws, and the catch returns the cell with its layout defaults.
            cellName.setText(contentValues.getAsString("Name").equals("") ? "--" : contentValues.getAsString("Name"));

            TextView cellMobile = (TextView) convertView.findViewById(R.id.CellMobile);
            cellMobile.setText(contentValues.getAsString("Mobile"));

        } catch (Exception e) {
        }
        return convertView;
    }
}
