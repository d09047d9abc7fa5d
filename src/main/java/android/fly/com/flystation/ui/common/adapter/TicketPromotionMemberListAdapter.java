/*
 * Builds one list cell for each member row held as ContentValues, filling its text fields from
 * named keys and showing the last-ticket and last-call lines only when the BuyStatus and
 * CallStatus flags are nonzero. The two buttons pass row data to callObject by reflection. The
 * mobile button tags its view with the mobile string and invokes "callMobile". The contacted
 * button tags its view with the whole row and invokes "flagContactedButtonClick".
 */
package android.fly.com.flystation.ui.common.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.MyAdapter;
import android.fly.com.flystation.util.ReflectUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * @Title: TicketPromotionMemberListAdapter
 * @Package android.fly.com.flystation.ui.common.adapter
 */
@Deprecated
public class TicketPromotionMemberListAdapter extends MyAdapter {
    static final String TAG = "TicketPromotionMemberListAdapter";

    public TicketPromotionMemberListAdapter(Context context, List<ContentValues> rowList) {
        super(context, rowList);
    }

    @Override
    public View getContentCellView(int position, View view, ViewGroup parent) {
        try {
            // A fresh cell is inflated on every call, so the view passed in for reuse is replaced
            // rather than rebound.
            view = mInflater.inflate(R.layout.ticket_promotion_member_list_cell, parent, false);
            final ContentValues row = getItem(position);
            ((TextView) view.findViewById(R.id.CellSequence)).setText(row.getAsString("Sequence"));
            ((TextView) view.findViewById(R.id.CellMemberName)).setText(row.getAsString("MemberName"));
            ((TextView) view.findViewById(R.id.CellMemberMobile)).setText(row.getAsString("MemberMobileShow"));
            ((TextView) view.findViewById(R.id.CellTicketCounts)).setText(row.getAsString("TicketCounts"));
            ((TextView) view.findViewById(R.id.CellMark)).setText(row.getAsString("Mark"));
            ((TextView) view.findViewById(R.id.CellMemberAddress)).setText(row.getAsString("Address"));
            ((TextView) view.findViewById(R.id.CellLastMemberOrderTime)).setText(row.getAsString("LastMemberOrderTime") + " " + row.getAsString("StationWorkerName") + "送" + row.getAsString("GoodsName"));
            // BuyStatus and CallStatus are unboxed from Integer, so a missing key throws and the
            // catch returns the cell with these layouts and the buttons still unbound.
            final LinearLayout CallLastTicketOrderTimeLayout = (LinearLayout) view.findViewById(R.id.CallLastTicketOrderTimeLayout);
            final LinearLayout CellLastCallTimeLayout = (LinearLayout) view.findViewById(R.id.CellLastCallTimeLayout);

            //有无购票
            if (row.getAsInteger("BuyStatus") != 0) {
                CallLastTicketOrderTimeLayout.setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.CellLastTicketOrderTime)).setText(row.getAsString("LastTicketOrderTime") + row.getAsString("PackageName"));
            } else {
                CallLastTicketOrderTimeLayout.setVisibility(View.GONE);
            }
            //有无拨打电话
            if (row.getAsInteger("CallStatus") != 0) {
                CellLastCallTimeLayout.setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.CellLastCallTime)).setText(row.getAsString("LastCallTime") + row.getAsString("CallUserName") + "联系过");
            } else {
                CellLastCallTimeLayout.setVisibility(View.GONE);
            }

            Button CellMobile = (Button) view.findViewById(R.id.CellMobile);
            CellMobile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The number travels in the view's tag because the reflected handler receives
                    // only the clicked view.
                    v.setTag(row.getAsString("MemberMobile"));
                    // callObject comes from MyAdapter, and the target must declare a method with
                    // exactly this name taking the view.
                    ReflectUtils.callMethod(callObject, "callMobile", v);
                }
            });

            Button CellFlagContacted = (Button) view.findViewById(R.id.CellFlagContacted);
            // Enabled state comes from each row's IsEnabled value, so rows already handled can
            // show a disabled button.
            CellFlagContacted.setEnabled(row.getAsBoolean("IsEnabled"));
            CellFlagContacted.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole row is passed so the handler can read any field of this member,
                    // captured when the cell was built.
                    v.setTag(row);
                    ReflectUtils.callMethod(callObject, "flagContactedButtonClick", v);
                }
            });

        } catch (Exception e) {
            // Failures are logged rather than rethrown, so one bad row does not stop the list from
            // drawing.
            Log.e(TAG, "getContentCellView : ", e);
        }
        return view;
    }
}
