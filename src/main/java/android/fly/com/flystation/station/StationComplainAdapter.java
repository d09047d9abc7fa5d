/*
 * Draws one cell per complaint for the list page, with a reply block when a reply time is present
 * and a no-reply block otherwise. Rows are display-only.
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

public class StationComplainAdapter extends MyAdapter {

    public StationComplainAdapter(Context context, List<ContentValues> dataList) {
        super(context, dataList);
        // Inherited flag for the base adapter's blank cell handling.
        this.hasBlankCell = true;
    }

    @Override
    public boolean isEnabled(int position) {
        // No row reacts to taps or can be selected.
        return  false;
    }

    @Override
    public View getContentCellView(int position, View convertView, ViewGroup parent) {
        try {
            // A new cell is inflated on every call, and the recycled convertView is not reused.
            convertView = this.mInflater.inflate(R.layout.station_complain_list_cell, parent, false);

            ContentValues rowData = this.getItem(position);

            ((TextView)convertView.findViewById(R.id.CellKind)).setText(rowData.getAsString("Kind"));
            ((TextView)convertView.findViewById(R.id.CellRespondent)).setText(rowData.getAsString("Respondent"));
            ((TextView)convertView.findViewById(R.id.CellContent)).setText(rowData.getAsString("Content"));
            ((TextView)convertView.findViewById(R.id.CellInputer)).setText(rowData.getAsString("Inputer"));
            ((TextView)convertView.findViewById(R.id.CellAddTime)).setText(rowData.getAsString("AddTime"));

            // A ReplyTime longer than five characters counts as replied. For example, an empty
            // string shows the no-reply block. A missing ReplyTime throws, and the partly filled
            // cell is still returned.
            if (rowData.getAsString("ReplyTime").length() > 5) {
                convertView.findViewById(R.id.CellHasReplyLinearLayout).setVisibility(View.VISIBLE);

                ((TextView)convertView.findViewById(R.id.CellReplyPeople)).setText(rowData.getAsString("ReplyPeople"));
                ((TextView)convertView.findViewById(R.id.CellReplyTime)).setText(rowData.getAsString("ReplyTime"));
                ((TextView)convertView.findViewById(R.id.CellReply)).setText(rowData.getAsString("Reply"));
                ((TextView)convertView.findViewById(R.id.CellCSName)).setText(rowData.getAsString("CSName"));
            } else {
                convertView.findViewById(R.id.CellNoReplyLinearLayout).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            System.out.println("StationComplainAdapter Exception:" + e);
        }

        return convertView;
    }
}
