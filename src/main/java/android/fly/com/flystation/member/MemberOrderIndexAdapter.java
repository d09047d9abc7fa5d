/*
 * Renders each delivery order as a detailed list cell with times, customer and address, bucket
 * balance, goods lines, totals and four action buttons. Whether the button row shows and which
 * buttons are enabled depend on the order Status, the logged-in user's Role and ID, and whether
 * stationWorkerArr holds any workers. Clicks do no work here: each sets a tag on the clicked view
 * and forwards it through myFunc.callMethod to a method of callObject named by string, buttonClick
 * or mark2LinearLayoutClick, so the owner must provide methods with those names.
 */
package android.fly.com.flystation.member;

import android.content.ContentValues;
import android.content.Context;
import android.fly.com.flystation.R;
import android.fly.com.flystation.myui.MyAdapter;
import android.fly.com.flystation.widgets.myview.MyColorString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberOrderIndexAdapter extends MyAdapter {
    /**
     * Set from outside; while it is null or empty, button 3 ends up disabled on every cell
     * whatever the status or role.
     */
    public List<ContentValues> stationWorkerArr = null;

    public MemberOrderIndexAdapter(Context context, List<ContentValues> dataList) {
        super(context, dataList);

        hasBlankCell = true;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row reports disabled, so ListView treats no row as selectable; taps reach only the
        // cell's own buttons and note area.
        return false;
    }

    @Override
    public View getContentCellView(final int position, View convertView, ViewGroup parent) {
        try {
            // A fresh cell is inflated on each call and convertView is not reused.
            convertView = mInflater.inflate(R.layout.member_order_index_cell, parent, false);

            final ContentValues rowValues = getItem(position);

            TextView CellAssignTime = (TextView) convertView.findViewById(R.id.CellAssignTime);
            CellAssignTime.setText(rowValues.getAsString("AssignTime"));

            ImageView StationTimelinessKindImg = convertView.findViewById(R.id.StationTimelinessKindImg);

            TextView CellOrderNum = (TextView) convertView.findViewById(R.id.CellOrderNum);
            CellOrderNum.setText(rowValues.getAsString("OrderNum"));
            TextView CellPayKind = (TextView) convertView.findViewById(R.id.CellPayKind);
            // Only the exact cash-on-delivery PayKind value is shown as is; any other value shows
            // the paid label, and a null value throws.
            CellPayKind.setText(rowValues.getAsString("PayKind").equals("到付") ? "到付" : "已支付");

            TextView CellMemberName = (TextView) convertView.findViewById(R.id.CellMemberName);
            // Name and mobile are joined with a space; a missing field prints as the text null.
            CellMemberName.setText(rowValues.getAsString("MemberName") + " " + rowValues.getAsString("MemberMobile"));
            TextView CellMemberAddress = (TextView) convertView.findViewById(R.id.CellMemberAddress);
            CellMemberAddress.setText(rowValues.getAsString("Province") + rowValues.getAsString("City") +
                    rowValues.getAsString("District") + rowValues.getAsString("Address"));

            // MemberBucketNum is read as a signed count: -3 shows the owing label with 3, 2 shows
            // the return label with 2, and 0 leaves the layout's default text. A non-numeric value
            // throws and stops filling the cell.
            if (rowValues.getAsString("MemberBucketNum") != null) {
                int bk = Integer.parseInt(rowValues.getAsString("MemberBucketNum"));
                if (bk < 0) {
                    TextView CellMarkBuckNum = (TextView) convertView.findViewById(R.id.CellMarkBuckNum);
                    CellMarkBuckNum.setText("欠" + Math.abs(bk) + "桶");
                } else if (bk > 0) {
                    TextView CellMarkBuckNum = (TextView) convertView.findViewById(R.id.CellMarkBuckNum);
                    CellMarkBuckNum.setText("还" + Math.abs(bk) + "桶");
                }
            }

            // containsKey is checked first because a missing key gives null and the equals call
            // would throw.
            if (rowValues.containsKey("MemberAddressMark2") && !rowValues.getAsString("MemberAddressMark2").equals("")) {
                TextView CellMark2Title = (TextView) convertView.findViewById(R.id.CellMark2Title);
                CellMark2Title.setText("其他信息：");
                String CellMark2Text = rowValues.getAsString("MemberAddressMark2");
                // Notes longer than 10 characters are cut, e.g. a 14-character note shows its
                // first 10 characters plus an ellipsis.
                if (CellMark2Text.length() > 10) {
                    CellMark2Text = CellMark2Text.substring(0, 10) + "...";
                }
                TextView CellMark2 = (TextView) convertView.findViewById(R.id.CellMark2);
                CellMark2.setText(CellMark2Text);
            } else {
                TextView CellMark2Title = (TextView) convertView.findViewById(R.id.CellMark2Title);
                CellMark2Title.setText("其他信息：");
                TextView CellMark2 = (TextView) convertView.findViewById(R.id.CellMark2);
                // With no note, the field shows a prompt inviting the user to add one.
                CellMark2.setText("点击写备注");
            }
            LinearLayout CellMark2LinearLayout = (LinearLayout) convertView.findViewById(R.id.CellMark2LinearLayout);
            CellMark2LinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag carries MemberAddressID, set at click time, so
                    // mark2LinearLayoutClick gets the address ID from the view.
                    v.setTag(rowValues.getAsInteger("MemberAddressID"));
                    myFunc.callMethod(callObject, "mark2LinearLayoutClick", v);
                }
            });

            TextView CellStartTime = (TextView) convertView.findViewById(R.id.CellStartTime);
            CellStartTime.setText(rowValues.getAsString("StartTime"));
            // Status 3 uses the title for this delivery's time; every other status uses the
            // remaining-time title.
            if (rowValues.getAsInteger("Status") == 3) {
                TextView CellHaveTimeTitle = (TextView) convertView.findViewById(R.id.CellHaveTimeTitle);
                CellHaveTimeTitle.setText("本次配送时间：");
            } else {
                TextView CellHaveTimeTitle = (TextView) convertView.findViewById(R.id.CellHaveTimeTitle);
                CellHaveTimeTitle.setText("剩余配送时间：");
            }
            TextView CellHaveTime = (TextView) convertView.findViewById(R.id.CellHaveTime);
            CellHaveTime.setText(rowValues.getAsString("HaveTime") + "分钟");
            TextView CellTicketCount = (TextView) convertView.findViewById(R.id.CellTicketCount);
            CellTicketCount.setText(rowValues.getAsString("HaveTicketCount") + "张");

            LinearLayout CellStartTimeLinear = (LinearLayout) convertView.findViewById(R.id.CellStartTimeLinear);
            View CellStartTimeLine = (View) convertView.findViewById(R.id.CellStartTimeLine);
            // TimelinessKind 0 and 2 each show the start-time row, its divider and their own badge
            // image; any other value hides all three.
            if (rowValues.getAsInteger("TimelinessKind") == 0) {
                CellStartTimeLinear.setVisibility(View.VISIBLE);
                StationTimelinessKindImg.setVisibility(View.VISIBLE);

                StationTimelinessKindImg.setImageResource(R.drawable.jin);

                CellStartTimeLine.setVisibility(View.VISIBLE);
            } else if (rowValues.getAsInteger("TimelinessKind") == 2) {
                CellStartTimeLinear.setVisibility(View.VISIBLE);
                StationTimelinessKindImg.setVisibility(View.VISIBLE);

                StationTimelinessKindImg.setImageResource(R.drawable.mian);

                CellStartTimeLine.setVisibility(View.VISIBLE);
            } else {
                CellStartTimeLinear.setVisibility(View.GONE);
                StationTimelinessKindImg.setVisibility(View.GONE);

                CellStartTimeLine.setVisibility(View.GONE);
            }

            TextView CellAppointmentTime = (TextView) convertView.findViewById(R.id.CellAppointmentTime);
            CellAppointmentTime.setText(rowValues.getAsString("AppointmentTime"));

            MyColorString CellGoodsList1 = new MyColorString();
            // OrderArr is a JSON array stored as a string; each element becomes one line of name,
            // price and quantity, with newlines only between lines, so an empty array leaves the
            // text blank.
            JSONArray OrderArr = new JSONArray(rowValues.getAsString("OrderArr"));
            for (int i = 0; i < OrderArr.length(); i++) {
                if (i > 0) {
                    CellGoodsList1.append("\n");
                }

                JSONObject row = OrderArr.getJSONObject(i);
                CellGoodsList1.append(row.getString("GoodsName"), myContext.getResources().getColor(R.color.darkGrayColor));
                CellGoodsList1.append(" -- ");
                CellGoodsList1.append(row.getString("GoodsPrice"), myContext.getResources().getColor(R.color.redColor));
                CellGoodsList1.append(" 元 × ");
                CellGoodsList1.append(row.getString("Quantity"), myContext.getResources().getColor(R.color.redColor));
                CellGoodsList1.append(" 桶");
            }
            TextView CellGoodsList = (TextView) convertView.findViewById(R.id.CellGoodsList);
            CellGoodsList.setText(CellGoodsList1.getString());

            TextView CellStationWorkerName = (TextView) convertView.findViewById(R.id.CellStationWorkerName);
            // A StationWorkerTempID of 0 shows the unassigned placeholder instead of
            // StationWorkerName.
            if (rowValues.getAsInteger("StationWorkerTempID") == 0) {
                CellStationWorkerName.setText("未指定");
            } else {
                CellStationWorkerName.setText(rowValues.getAsString("StationWorkerName"));
            }

            // Info and Mark each fall back to a fixed placeholder when empty; a null value throws.
            if (rowValues.getAsString("Info").length() > 0) {
                TextView CellInfo = (TextView) convertView.findViewById(R.id.CellInfo);
                CellInfo.setText(rowValues.getAsString("Info"));
            } else {
                TextView CellInfo = (TextView) convertView.findViewById(R.id.CellInfo);
                CellInfo.setText("无");
            }

            if (rowValues.getAsString("Mark").length() > 0) {
                TextView CellMark = (TextView) convertView.findViewById(R.id.CellMark);
                CellMark.setText(rowValues.getAsString("Mark"));
            } else {
                TextView CellMark = (TextView) convertView.findViewById(R.id.CellMark);
                CellMark.setText("无");
            }

            MyColorString CellTotalInfo1 = new MyColorString();
            CellTotalInfo1.append("共计：");
            CellTotalInfo1.append(rowValues.getAsString("TotalCount"), myContext.getResources().getColor(R.color.greenColor));
            CellTotalInfo1.append(" 桶，");
            CellTotalInfo1.append(rowValues.getAsString("TotalAmount"), myContext.getResources().getColor(R.color.greenColor));
            CellTotalInfo1.append(" 元");
            TextView CellTotalInfo = (TextView) convertView.findViewById(R.id.CellTotalInfo);
            CellTotalInfo.setText(CellTotalInfo1.getString());

            // Only statuses 1 and 2 show the button row; the buttons below are still set up for
            // other statuses.
            if (rowValues.getAsInteger("Status") == 1
                    || rowValues.getAsInteger("Status") == 2) {
                convertView.findViewById(R.id.CellButtonLayout).setVisibility(View.VISIBLE);
            } else {
                convertView.findViewById(R.id.CellButtonLayout).setVisibility(View.GONE);
            }
            Button CellButton1 = (Button) convertView.findViewById(R.id.CellButton1);
            Button CellButton2 = (Button) convertView.findViewById(R.id.CellButton2);
            Button CellButton3 = (Button) convertView.findViewById(R.id.CellButton3);
            Button CellButton4 = (Button) convertView.findViewById(R.id.CellButton4);
            // Button 1 reads accept for status 1 and complete for status 2; for any other status
            // it and buttons 3 and 4 are disabled, while button 2 keeps the enabled state the
            // layout gives it.
            if (rowValues.getAsInteger("Status") == 1) {
                CellButton1.setText("接受订单");
                CellButton1.setEnabled(true);
            } else if (rowValues.getAsInteger("Status") == 2) {
                CellButton1.setText("完成订单");
                CellButton1.setEnabled(true);
            } else {
                CellButton1.setText("完成订单");
                CellButton1.setEnabled(false);
                CellButton3.setEnabled(false);
                CellButton4.setEnabled(false);
            }

            // For status 1 or 2, a StationUser gets buttons 3 and 4 enabled; a StationWorker gets
            // them only when the order's temp or permanent worker ID matches the user's ID; other
            // roles keep the layout's state.
            if (rowValues.getAsInteger("Status") == 1
                    || rowValues.getAsInteger("Status") == 2) {
                ContentValues userDetail = user.detail();

                if (userDetail.getAsString("Role").equals("StationUser")) {
                    CellButton3.setEnabled(true);
                    CellButton4.setEnabled(true);
                } else if (userDetail.getAsString("Role").equals("StationWorker")) {
                    // Integer.equals compares values; == on two boxed Integers would compare
                    // objects and can fail for IDs outside the small cached range. A null
                    // StationWorkerTempID throws here.
                    if (rowValues.getAsInteger("StationWorkerTempID").equals(userDetail.getAsInteger("ID"))
                            || rowValues.getAsInteger("StationWorkerID").equals(userDetail.getAsInteger("ID"))) {
                        CellButton3.setEnabled(true);
                        CellButton4.setEnabled(true);
                    } else {
                        CellButton3.setEnabled(false);
                        CellButton4.setEnabled(false);
                    }
                }
            }
            // Applied after the role checks, so an empty worker list disables button 3 even when
            // the role would allow it.
            if (CellButton3.isEnabled()) {
                if (stationWorkerArr == null || stationWorkerArr.size() == 0) {
                    CellButton3.setEnabled(false);
                }
            }

            CellButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // All four buttons pass the whole row as the tag and call the same
                    // buttonClick, so the owner can tell them apart only by the clicked view
                    // itself.
                    v.setTag(rowValues);
                    myFunc.callMethod(callObject, "buttonClick", v);
                }
            });
            CellButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setTag(rowValues);
                    myFunc.callMethod(callObject, "buttonClick", v);
                }
            });
            CellButton3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setTag(rowValues);
                    myFunc.callMethod(callObject, "buttonClick", v);
                }
            });

            CellButton4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setTag(rowValues);
                    myFunc.callMethod(callObject, "buttonClick", v);
                }
            });

        } catch (Exception e) {
            // On any exception the partly filled cell is returned, with later fields at their
            // layout defaults and, if the failure comes before the listeners, buttons that do
            // nothing when tapped.
            System.out.println("getContentCellView Exception:" + e);
        }

        return convertView;
    }
}
