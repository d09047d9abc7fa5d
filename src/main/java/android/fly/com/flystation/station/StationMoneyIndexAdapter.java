/*
 * Turns the fragment's row maps into list cells: a Height key gives a blank spacer, the Name 顶部行
 * gives the balance header, and any row with an Icon gives an icon-and-text cell. Balances and
 * bank details are not stored in the rows. They are read from the user's station records each time
 * a cell is drawn, so calling notifyDataSetChanged after those records change is enough to show
 * the new values. The header's detail button calls back into the fragment by method name through
 * callObject.
 */
package android.fly.com.flystation.station;

import android.content.ContentValues;
import android.content.Context;
import android.fly.com.flystation.R;
import android.fly.com.flystation.myui.MyAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class StationMoneyIndexAdapter extends MyAdapter {

    public StationMoneyIndexAdapter(Context context, List<ContentValues> list){
        super(context, list);
    }

    @Override
    public boolean isEnabled(int position) {
        // Spacer rows and the three bank-detail rows are disabled, so the ListView ignores taps on
        // them.
        ContentValues rowValues = getItem(position);
        if(rowValues.containsKey("Height"))
            return false;
        if( rowValues.getAsString("Name").equals("开户姓名") ||
                rowValues.getAsString("Name").equals("开户银行") ||
                rowValues.getAsString("Name").equals("银行账号")  )
            return false;
        return true;
    }

    @Override
    public View getContentCellView(int position, View convertView, ViewGroup parent) {
        try {
            ContentValues rowValues = getItem(position);
            // Read again for each cell, so updated station and money records show on the next
            // redraw.
            ContentValues stationDic = user.stationDetail();
            ContentValues moneyDic = user.stationMoneyArrDetail();

            if(rowValues.containsKey("Height")){
                //空白行
                convertView = mInflater.inflate(R.layout.public_cell_blank,parent,false);
                // Height is in dp; for example, 15 is converted with dip2px into a top padding in
                // pixels for the screen density.
                convertView.setPadding(0,myFunc.dip2px(myContext,rowValues.getAsInteger("Height")),0,0);
                return convertView;
            }
            else if(rowValues.getAsString("Name").equals("顶部行")){

                convertView = mInflater.inflate(R.layout.station_money_index_cell_top,parent,false);

                //金额显示
                TextView totalMoney = (TextView) convertView.findViewById(R.id.CellTotalLeft);
                TextView amount1Money = (TextView) convertView.findViewById(R.id.CellAmount1Left);
                TextView amount2Money = (TextView) convertView.findViewById(R.id.CellAmount2Left);

                // Amounts are shown as plain float text, e.g. 12.5f becomes "12.5", and a missing
                // key becomes "null".
                totalMoney.setText(moneyDic.getAsFloat("TotalLeft")+"");
                amount1Money.setText(moneyDic.getAsFloat("Amount1Left")+"");
                amount2Money.setText(moneyDic.getAsFloat("Amount2Left")+"");

                Button moneyDetailButton = (Button) convertView.findViewById(R.id.CellMoneyDetailButton);
                moneyDetailButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Calls moneyDetailButtonPhotoClick by name on callObject, which the
                        // fragment sets to itself.
                        myFunc.callMethod(callObject,"moneyDetailButtonPhotoClick",v);
                    }
                });
            }
            else if(rowValues.containsKey("Icon")) {
                //图片+文本行
                convertView = mInflater.inflate(R.layout.station_money_index_cell,parent,false);

                //icon
                ImageView image = (ImageView) convertView.findViewById(R.id.CellImage);
                // The title and hint are filled only when the layout has the image view and the
                // row has an Icon id.
                if (image != null && rowValues.getAsInteger("Icon") != null) {
                    image.setImageResource(rowValues.getAsInteger("Icon"));
                    //title
                    TextView text = (TextView) convertView.findViewById(R.id.CellTitle);
                    text.setText(rowValues.getAsString("Name"));
                    //hint
                    if(rowValues.containsKey("Hint")){
                        TextView hintText = (TextView) convertView.findViewById(R.id.CellHint);
                        hintText.setText(rowValues.getAsString("Hint"));
                    }
                }

                if(rowValues.getAsString("Name").equals("开户姓名") ||
                   rowValues.getAsString("Name").equals("开户银行") ||
                   rowValues.getAsString("Name").equals("银行账号")){

                    //显示右侧数据
                    TextView rightText = (TextView) convertView.findViewById(R.id.CellRightText);
                    ImageView accessory = (ImageView) convertView.findViewById(R.id.CellAccessory);
                    // Bank-detail rows hide the accessory because they aren't clickable, and they
                    // show their value on the right instead.
                    accessory.setVisibility(View.INVISIBLE);

                    if(rowValues.getAsString("Name").equals("开户姓名")){
                        rightText.setText(stationDic.getAsString("StationUserName"));
                    }
                    if(rowValues.getAsString("Name").equals("开户银行")){
                        rightText.setText(stationDic.getAsString("StationUserBankName"));
                    }
                    if(rowValues.getAsString("Name").equals("银行账号")){
                        rightText.setText(stationDic.getAsString("StationUserBankNum"));
                    }
                }
            }
        }
        catch (Exception ex){
            // The error is only printed; the method then returns whatever convertView holds, which
            // may be a partly filled cell or the view passed in.
            System.out.println("StationMoneyIndexAdapter Exception:" + ex);
        }
        return convertView;
    }
}
