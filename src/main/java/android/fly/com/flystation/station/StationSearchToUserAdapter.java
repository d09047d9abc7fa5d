/*
 * Draws each search result row, showing the ID, Name, UserName and Mobile values of the row's
 * ContentValues in their own text views; paging and item lookup come from MyAdapter.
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

public class StationSearchToUserAdapter extends MyAdapter
{
    public StationSearchToUserAdapter(Context context, List<ContentValues> dataList)
    {
        // The list given here is the fragment's dataList, so rows the fragment adds show up after
        // notifyDataSetChanged.
        super(context, dataList);
    }

    @Override
    public View getContentCellView(int position, View convertView, ViewGroup parent)
    {
        try
        {
            //每次重新生成convertView 
            convertView = mInflater.inflate(R.layout.station_search_touser_list_cell, parent, false);
            
            final ContentValues rowDic = this.getItem(position);
            
            TextView textView = (TextView)convertView.findViewById(R.id.CellID);
            // getAsString returns null for a missing key, and TextView shows null as empty text,
            // so absent fields leave blank cells.
            textView.setText(rowDic.getAsString("ID"));
            
            textView = (TextView)convertView.findViewById(R.id.CellName);
            textView.setText(rowDic.getAsString("Name"));
            
            textView = (TextView)convertView.findViewById(R.id.CellUserName);
            textView.setText(rowDic.getAsString("UserName"));
            
            textView = (TextView)convertView.findViewById(R.id.CellMobile);
            textView.setText(rowDic.getAsString("Mobile"));
        }
        catch (Exception e)
        {
            System.out.println("StationSearchToUserAdapter Exception" + e);
        }
        
        // If inflating fails, the convertView that was passed in is returned unchanged.
        return convertView;
    }
}
