/*
 * Renders each transfer record as a row showing order number, status, counterparty and amount,
 * labelled as outgoing or incoming by comparing the station's name with the record's sender and
 * receiver names. Every call inflates a new row instead of reusing the view passed in, and rows
 * are never enabled.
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

public class StationTransferAdapter extends MyAdapter {
    //构造函数
    public StationTransferAdapter(Context context, List<ContentValues> list) {
        super(context, list);

        hasBlankCell = false;
    }

    @Override
    public View getContentCellView(int position, View view, ViewGroup parent) {
        try {
            view = mInflater.inflate(R.layout.station_transfer_list_cell, parent, false);
            ContentValues stationDetail = user.stationDetail();
            ContentValues nowInfo = getItem(position);

            ((TextView) view.findViewById(R.id.CellTransferOrderNum)).setText("交易号：" + nowInfo.getAsString("OrderNum"));
            ((TextView) view.findViewById(R.id.CellTransferStatus)).setText(nowInfo.getAsString("StatusName"));

            // A match on the sender shows the receiver, a match on the receiver shows the sender;
            // if both match the second label wins, and if neither matches the name keeps the
            // layout's default text.
            if(stationDetail.getAsString("Name").toString().equals(nowInfo.getAsString("FromUserName").toString())){
                ((TextView) view.findViewById(R.id.CellTransferName)).setText("转账：" + nowInfo.getAsString("ToUserName"));
            }

            if(stationDetail.getAsString("Name").toString().equals(nowInfo.getAsString("ToUserName").toString())){
                ((TextView) view.findViewById(R.id.CellTransferName)).setText("收款：" + nowInfo.getAsString("FromUserName"));
            }

            ((TextView) view.findViewById(R.id.CellTransferAmount)).setText(nowInfo.getAsString("Amount") + " 元");

        } catch (Exception e) {
            // A missing field makes toString throw; the row is returned with whatever was filled
            // in before that.
            System.out.println("StationCashAdapter Exception:" + e);
        }
        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row reports disabled, so none can be clicked or selected.
        return false;
    }
}
