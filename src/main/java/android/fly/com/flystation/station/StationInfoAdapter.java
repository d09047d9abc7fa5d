/*
 * Draws the station-info rows that StationInfo builds as a list of ContentValues. The keys of each
 * row pick its form. A Height key gives a blank spacer padded by that many dp; any other row gets
 * a title/value cell. A Clickable key both enables the row for item clicks and shows an accessory
 * image.
 */
package android.fly.com.flystation.station;

import android.content.ContentValues;
import android.content.Context;
import android.fly.com.flystation.R;
import android.fly.com.flystation.myui.MyAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class StationInfoAdapter extends MyAdapter {

    public StationInfoAdapter(Context context, List<ContentValues> list) {
        super(context, list);
    }

    // 设置某行是否可用
    @Override
    public boolean isEnabled(int position) {
        try{
            ContentValues dic = getItem(position);
            // Only the presence of Clickable counts, not its value. Spacers and plain fields are
            // disabled, so they never reach listBtnClick.
            if(dic.containsKey("Clickable") == true){
                return true;
            }else {
                return false;
            }
        }catch(Exception e){
            // An out-of-range position or any other failure reads as not enabled instead of
            // throwing.
            return false;
        }
    }

    //实现数据填充到cell中的方法
    @Override
    public View getContentCellView(int position, View convertView, ViewGroup parent) {
        ContentValues dic = getItem(position);
        View view = null;

        // Height takes priority: a row holding both Height and Name is drawn as a spacer.
        if(dic.containsKey("Height") == true){
            view = mInflater.inflate(R.layout.public_cell_blank, parent, false);
        }else {
            view = mInflater.inflate(R.layout.station_info_cell, parent, false);
        }

        try {
            if(dic.containsKey("Height") == true){
                // getAsInteger parses the stored string "10" to 10, which dip2px turns into pixels
                // for the top padding of the blank cell.
                view.setPadding(0, myFunc.dip2px(myContext, dic.getAsInteger("Height")), 0, 0);
            }else {
                TextView title = view.findViewById(R.id.CellTitle);
                title.setText(dic.getAsString("Name"));
                TextView rightText = view.findViewById(R.id.CellRightText);
                rightText.setText(dic.getAsString("Value"));
                if (dic.containsKey("Clickable") == true){
                    ImageView accessory = view.findViewById(R.id.CellAccessory);
                    accessory.setVisibility(View.VISIBLE);
                    // On clickable rows, the value text gets 18 dp of right padding to leave room
                    // for the accessory image.
                    rightText.setPadding(0, 0, myFunc.dip2px(myContext, 18.0F), 0);
                }
            }
        } catch (Exception e) {
            // Failures while filling the cell are printed, and the partly filled view is still
            // returned.
            System.out.println(e);
        }

        return view;
    }
}
