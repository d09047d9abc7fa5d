/*
 * Builds each row of a ContentValues list by hand: it reads the row's columns by key, fills the
 * text views and wires three buttons. Each button passes the row or the mobile number through the
 * clicked view's tag and calls a method by name on callObject through ReflectUtils. The tag and
 * callObject are MyAdapter's fields. Any exception while building a row is logged and the view is
 * still returned.
 */
package android.fly.com.flystation.newui.member.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.MyAdapter;
import android.fly.com.flystation.util.ReflectUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

/**
 * Older list form of the bucket deposit and refund orders. The tag is the column (0 pending
 * deposits, 1 pending refunds, 2 history); the buttons hand the row to callObject's
 * fulfilButtonClick, fulfilButtonClick0 and callMobile.
 */
@Deprecated
public class MemberBucketImpawnRefundAdapter extends MyAdapter {
    /**
     * Log tag for failures while building a row.
     */
    static final String TAG = "MemberBucketImpawnRefundAdapter";

    public MemberBucketImpawnRefundAdapter(Context context, List<ContentValues> rowList) {
        super(context, rowList);
    }

    @Override
    public View getContentCellView(int position, View view, ViewGroup parent) {
        try {
            // A new row view is inflated for each position, so every field and listener below is
            // set from scratch.
            view = mInflater.inflate(R.layout.member_bucket_impawn_refund_cell, parent, false);
            final ContentValues row = getItem(position);
            ((TextView) view.findViewById(R.id.CellOrderNum)).setText("订单号：" + row.getAsString("OrderNum"));
            ((TextView) view.findViewById(R.id.CellStatusName)).setText(row.getAsString("StatusName"));
            ((TextView) view.findViewById(R.id.CellMemberName)).setText(row.getAsString("InUserName"));
            ((TextView) view.findViewById(R.id.CellAddress)).setText(row.getAsString("Address"));
            ((TextView) view.findViewById(R.id.CellGoods)).setText(row.getAsString("GoodsName") + " × " + row.getAsString("Quantity"));
            ((TextView) view.findViewById(R.id.CellAmount)).setText("押金：" + row.getAsString("Amount") + "元");
            ((TextView) view.findViewById(R.id.CellAddTime)).setText(row.getAsString("AddTime"));

            // The mobile number is both the button's text and, on click, its tag.
            Button CellMemberMobile = (Button) view.findViewById(R.id.CellMemberMobile);
            CellMemberMobile.setText(row.getAsString("InUserMobile"));
            CellMemberMobile.setOnClickListener(v -> {
                // callMobile reads the number from the tag.
                v.setTag(row.getAsString("InUserMobile"));
                // The method is looked up by name when clicked, so renaming callMobile in
                // callObject breaks the click without a compile error.
                ReflectUtils.callMethod(callObject, "callMobile", v);
            });

            Button CellButtonFulfil = (Button) view.findViewById(R.id.CellButtonFulfil);
            Button CellButtonFulfil0 = (Button) view.findViewById(R.id.CellButtonFulfil0);
            // The history column only lists finished orders, so it has nothing to act on.
            int visibility = tag == 2 ? View.GONE : View.VISIBLE;
            // Both action buttons share one visibility: hidden when tag is 2, shown for any other
            // value.
            CellButtonFulfil.setVisibility(visibility);
            CellButtonFulfil0.setVisibility(visibility);
            CellButtonFulfil.setOnClickListener(v -> {
                // The handlers read the row, and its "ID", from the tag.
                v.setTag(row);
                // fulfilButtonClick and fulfilButtonClick0 are also found by name, so their names
                // in callObject must match these strings.
                ReflectUtils.callMethod(callObject, "fulfilButtonClick", v);
            });
            CellButtonFulfil0.setOnClickListener(v -> {
                v.setTag(row);
                ReflectUtils.callMethod(callObject, "fulfilButtonClick0", v);
            });
        } catch (Exception e) {
            // A failure partway leaves the row partly filled, yet it is still shown.
            Log.e(TAG, "getContentCellView : ", e);
        }
        return view;
    }
}
