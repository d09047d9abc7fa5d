/*
 * Lists user search results held as ContentValues rows, copying the ID, Name, UserName and Mobile
 * keys into four text views of a freshly inflated station_search_touser_list_cell for each
 * position. Unlike the other ContentValues adapters here, it leaves hasBlankCell and isEnabled as
 * inherited.
 */
package android.fly.com.flystation.newui.account.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.MyAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class StationSearchToUserAdapter extends MyAdapter {

    public StationSearchToUserAdapter(Context context, List<ContentValues> data) {
        super(context, data);
    }

    @Override
    public View getContentCellView(int pos, View view, ViewGroup parent) {
        try {

            // The incoming view is replaced on every call; if inflation or a lookup throws, the
            // stack trace is printed and the view built so far, or the original one, is returned.
            view = mInflater.inflate(R.layout.station_search_touser_list_cell, parent, false);

            ContentValues item = getItem(pos);

            TextView CellID = view.findViewById(R.id.CellID);
            CellID.setText(item.getAsString("ID"));

            TextView CellName = view.findViewById(R.id.CellName);
            CellName.setText(item.getAsString("Name"));

            TextView CellUserName = view.findViewById(R.id.CellUserName);
            CellUserName.setText(item.getAsString("UserName"));

            TextView CellMobile = view.findViewById(R.id.CellMobile);
            CellMobile.setText(item.getAsString("Mobile"));

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("StationSearchToUserAdapter Exception" + e);
        }
        return view;
    }
}
