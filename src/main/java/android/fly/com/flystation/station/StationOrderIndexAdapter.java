/*
 * Feeds one list with three kinds of cells, chosen by the base adapter's tag field: 0 is an order
 * entry form, 1 a list of orders with goods summaries, and 2 order detail cards with evaluation
 * and action buttons. In the form, each goods row has a SetNumView whose changes write Quantity
 * back into that row's ContentValues in recordList. showTotalInfo then rereads the whole list to
 * refresh the single bottom cell, which holds totals, balances and the submit button.
 * submitButtonClick turns the same rows into a JSON array, and both it and the detail buttons hand
 * data to callObject through the view's tag and myFunc.callMethod.
 */
package android.fly.com.flystation.station;

import android.content.ContentValues;
import android.content.Context;
import android.fly.com.flystation.R;
import android.fly.com.flystation.myui.MyAdapter;
import android.fly.com.flystation.widgets.myview.MyColorString;
import android.fly.com.flystation.widgets.myview.SetNumView;
import android.fly.com.flystation.myview.SetNumViewListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StationOrderIndexAdapter extends MyAdapter {
    /**
     * The single bottom cell of the form. It is kept so that showTotalInfo can update it from
     * outside getContentCellView and so its listener is wired only once. It stays null until the
     * last position has been drawn, and showTotalInfo does nothing before then.
     */
    private View bottomView;
    public StationOrderIndexAdapter(Context context, List<ContentValues> values) {
        super(context, values);
        hasBlankCell = true;
    }

    @Override
    public View getContentCellView(int position, View row, ViewGroup parent) {
        // Cells are inflated anew on each call except the cached bottom cell, so the passed-in row
        // is returned unchanged only when tag matches none of 0, 1 or 2.
        View convertView = row;
        try {
            if (tag == 0) {
                // The last entry of recordList, found by mapping position through getTruePosition,
                // is drawn as the totals-and-submit cell instead of a goods row.
                if (getTruePosition(position) == recordList.size() - 1) {
                    // the bottom cell is created and wired once, then reused
                    if (bottomView == null) {
                        convertView = mInflater.inflate(R.layout.station_order_index_submit_cell_bottom, parent, false);
                        bottomView = convertView;
                        Button btn = (Button) convertView.findViewById(R.id.SubmitButton);
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                submitButtonClick(v);
                            }
                        });
                        // Only the StationUser role can submit. The role is read once, when the
                        // bottom cell is built, because later calls reuse the cached view.
                        if (!user.detail().getAsString("Role").equals("StationUser")) {
                            btn.setEnabled(false);
                        }
                        else {
                            btn.setEnabled(true);
                        }
                    }
                    else {
                        convertView = bottomView;
                    }
                    // Totals are recomputed each time the bottom cell is drawn, so it reflects
                    // Quantity edits made while it was off screen.
                    showTotalInfo();
                }
                else {
                    convertView = mInflater.inflate(R.layout.station_order_index_submit_cell_goods, parent, false);
                    final ContentValues rowValues = this.getItem(position);
                    // Only rows that have an ArrivalPrice are orderable goods; other rows get the
                    // bare inflated layout.
                    if (rowValues.containsKey("ArrivalPrice")) {
                        ImageView imageView = (ImageView) convertView.findViewById(R.id.CellGoodsPicUrl);
                        imageLoader.displayImage(imageView, "https://station.example/" + rowValues.getAsString("GoodsPicUrl"), R.drawable.image_default);

                        TextView cellGoodsName = (TextView) convertView.findViewById(R.id.CellGoodsName);
                        cellGoodsName.setText(rowValues.getAsString("GoodsName"));

                        TextView cellGoodsQuantity = (TextView) convertView.findViewById(R.id.CellGoodsQuantity);
                        cellGoodsQuantity.setText(rowValues.getAsString("GoodsQuantity"));

                        TextView cellArrivalPrice = (TextView) convertView.findViewById(R.id.CellArrivalPrice);
                        cellArrivalPrice.setText(rowValues.getAsString("ArrivalPrice"));

                        final SetNumView setNumView = (SetNumView) convertView.findViewById(R.id.CellSetNumView);
                        // initDefaultStyle reads callObject.myNumKeyboard, so callObject must be
                        // set before goods rows are drawn.
                        setNumView.initDefaultStyle(callObject.myNumKeyboard);
                        // The stepper is bounded to 0..5000 and starts at the row's saved
                        // Quantity, or at 0 before any edit, so a redrawn row keeps what the user
                        // entered.
                        setNumView.minNum = 0;
                        setNumView.maxNum = 5000;
                        if (rowValues.containsKey("Quantity")) {
                            setNumView.textField.setText(rowValues.getAsString("Quantity"));
                        }
                        else {
                            setNumView.textField.setText("0");
                        }
                        setNumView.setSetNumViewListener(new SetNumViewListener() {
                            @Override
                            public void setNumChange() {
                                // Writing into the captured row map updates recordList itself,
                                // which is what showTotalInfo and submitButtonClick later read.
                                rowValues.put("Quantity", Integer.valueOf(setNumView.getValue()));
                                showTotalInfo();
                            }
                            @Override
                            public void setNumDidBeginEditing() {
                            }
                        });
                    }
                }
            }
            //售桶记录 tag:1
            if (tag == 1) {
                // Order list cells are inflated anew for every position, so nothing carries over
                // between rows.
                convertView = mInflater.inflate(R.layout.station_order_index_list_cell, parent, false);
                final ContentValues rowValues = this.getItem(position);
                TextView cellOrderNum = (TextView) convertView.findViewById(R.id.CellOrderNum);
                cellOrderNum.setText(rowValues.getAsString("OrderNum"));

                // OrderArr is parsed as JSON only when it contains a bracket; otherwise the goods
                // list view keeps its layout default. Each element becomes one line of the form
                // name -- price 元 × quantity 桶（件）, and lines are joined by newlines.
                if (rowValues.getAsString("OrderArr").contains("[")) {
                    MyColorString goodsListText = new MyColorString();
                    JSONArray jsonArray = new JSONArray(rowValues.getAsString("OrderArr"));
                    for (int i=0; i<jsonArray.length(); i++) {
                        if (i > 0) {
                            goodsListText.append("\n");
                        }
                        JSONObject rowValues2 = jsonArray.getJSONObject(i);
                        goodsListText.append(rowValues2.getString("GoodsName"), myContext.getResources().getColor(R.color.darkGrayColor));
                        goodsListText.append(" -- ");
                        goodsListText.append(rowValues2.getString("ArrivalPrice"), myContext.getResources().getColor(R.color.redColor));
                        goodsListText.append(" 元 × ");
                        goodsListText.append(rowValues2.getString("Quantity"), myContext.getResources().getColor(R.color.redColor));
                        goodsListText.append(" 桶（件）");
                    }
                    TextView cellGoodsList = (TextView) convertView.findViewById(R.id.CellGoodsList);
                    cellGoodsList.setText(goodsListText.getString());
                }

                MyColorString TC = new MyColorString();
                TC.append(rowValues.getAsString("TotalCount"), myContext.getResources().getColor(R.color.redColor));
                TC.append(" 桶（件）");
                TextView CellTotalCount = (TextView) convertView.findViewById(R.id.CellTotalCount);
                CellTotalCount.setText(TC.getString());

                MyColorString TA = new MyColorString();
                TA.append(rowValues.getAsString("TotalAmount"), myContext.getResources().getColor(R.color.redColor));
                TA.append(" 元");
                TextView CellTotalAmount = (TextView) convertView.findViewById(R.id.CellTotalAmount);
                CellTotalAmount.setText(TA.getString());

                MyColorString TI = new MyColorString();
                // The cash figure is TotalAmount1 minus TotalAmount3 and the other figure is
                // TotalAmount2 plus TotalAmount3, so TotalAmount3 moves from the first figure to
                // the second. With 100, 50 and 20 the cell shows 现金 80.0 元，货款 70.0 元, and the sum
                // stays 150. A missing key unboxes null and throws into the catch.
                Float totalAmountXj = rowValues.getAsFloat("TotalAmount1") - rowValues.getAsFloat("TotalAmount3");
                Float totalAmountZk = rowValues.getAsFloat("TotalAmount2") + rowValues.getAsFloat("TotalAmount3");
                TI.append("现金 ");
                TI.append(totalAmountXj.toString(), myContext.getResources().getColor(R.color.greenColor));
                TI.append(" 元，货款 ");
                TI.append(totalAmountZk.toString(), myContext.getResources().getColor(R.color.greenColor));
                TI.append(" 元");
                TextView CellTotalAmountInfo = (TextView) convertView.findViewById(R.id.CellTotalAmountInfo);
                CellTotalAmountInfo.setText(TI.getString());

                TextView cellStatusName = (TextView) convertView.findViewById(R.id.CellStatusName);
                cellStatusName.setText(rowValues.getAsString("StatusName"));

                TextView CellMark = (TextView) convertView.findViewById(R.id.CellMark);
                CellMark.setText(myFunc.getMarkText(rowValues.getAsString("Mark")));

            }
            //订单明细 tag:2
            if (tag == 2) {
                convertView = mInflater.inflate(R.layout.station_order_detail_cell, parent, false);
                final ContentValues rowValues = this.getItem(position);
                MyColorString T8 = new MyColorString();
                // Truck user name and mobile are joined with no separator, each in its own colour.
                T8.append(rowValues.getAsString("TruckUserName"), myContext.getResources().getColor(R.color.darkGrayColor));
                T8.append(rowValues.getAsString("TruckUserMobile"), myContext.getResources().getColor(R.color.blueColor));
                TextView CellTruckUserInfo = (TextView) convertView.findViewById(R.id.CellTruckUserInfo);
                CellTruckUserInfo.setText(T8.getString());

                //CellGoodsName
                TextView CellGoodsName = (TextView) convertView.findViewById(R.id.CellGoodsName);
                CellGoodsName.setText(rowValues.getAsString("GoodsName"));

                //CellFreight
                MyColorString T1 = new MyColorString();
                T1.append(rowValues.getAsString("Freight"), myContext.getResources().getColor(R.color.redColor));
                T1.append(" 元/桶");
                TextView CellFreight = (TextView) convertView.findViewById(R.id.CellFreight);
                CellFreight.setText(T1.getString());
                //CellArrivalPrice
                MyColorString T10 = new MyColorString();
                T10.append(rowValues.getAsString("ArrivalPrice"), myContext.getResources().getColor(R.color.redColor));
                T10.append(" 元/桶");
                TextView CellArrivalPrice = (TextView) convertView.findViewById(R.id.CellArrivalPrice);
                CellArrivalPrice.setText(T10.getString());
                //CellThisTransQuantity
                MyColorString T6 = new MyColorString();
                T6.append(rowValues.getAsString("ThisTransQuantity"), myContext.getResources().getColor(R.color.redColor));
                T6.append(" 桶");
                TextView CellThisTransQuantity = (TextView) convertView.findViewById(R.id.CellThisTransQuantity);
                CellThisTransQuantity.setText(T6.getString());
                //CellThisNeedPay
                MyColorString T7 = new MyColorString();
                T7.append(rowValues.getAsString("ThisNeedPay"), myContext.getResources().getColor(R.color.redColor));
                T7.append(" 元");
                TextView CellThisNeedPay = (TextView) convertView.findViewById(R.id.CellThisNeedPay);
                CellThisNeedPay.setText(T7.getString());
                //CellThisFreight
                MyColorString T9 = new MyColorString();
                T9.append(rowValues.getAsString("ThisFreight"), myContext.getResources().getColor(R.color.redColor));
                T9.append(" 元");
                TextView CellThisFreight = (TextView) convertView.findViewById(R.id.CellThisFreight);
                CellThisFreight.setText(T9.getString());

                //评价-P1
                MyColorString T11 = new MyColorString();
                T11.append(rowValues.getAsString("P1"), myContext.getResources().getColor(R.color.redColor));
                T11.append(" 星");
                TextView STEvaluate_P1 = (TextView) convertView.findViewById(R.id.STEvaluate_P1);
                STEvaluate_P1.setText(T11.getString());
                //评价-P2
                MyColorString T12 = new MyColorString();
                T12.append(rowValues.getAsString("P2"), myContext.getResources().getColor(R.color.redColor));
                T12.append(" 星");
                TextView STEvaluate_P2 = (TextView) convertView.findViewById(R.id.STEvaluate_P2);
                STEvaluate_P2.setText(T12.getString());
                //评价-P3
                MyColorString T13 = new MyColorString();
                T13.append(rowValues.getAsString("P3"), myContext.getResources().getColor(R.color.redColor));
                T13.append(" 星");
                TextView STEvaluate_P3 = (TextView) convertView.findViewById(R.id.STEvaluate_P3);
                STEvaluate_P3.setText(T13.getString());
                //评价-内容
                TextView STEvaluate_Content = (TextView) convertView.findViewById(R.id.STEvaluate_Content);
                STEvaluate_Content.setText(rowValues.getAsString("Content"));
                //完成按钮
                Button ComplateButton = (Button) convertView.findViewById(R.id.ComplateButton);
                // Only Status 1 gets a working complete button; any other status hides it. Both
                // buttons put the row map in the clicked view's tag, so the method named on
                // callObject can read which order was hit.
                if (rowValues.getAsInteger("Status") == 1) {
                    ComplateButton.setEnabled(true);
                    ComplateButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            v.setTag(rowValues);
                            myFunc.callMethod(callObject, "completeClick", v);
                        }});
                }
                else {
                    ComplateButton.setText("已评论");
                    ComplateButton.setEnabled(false);
                    ComplateButton.setVisibility(View.GONE);
                }
                Button DetailButton = (Button) convertView.findViewById(R.id.CellButton);
                DetailButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.setTag(rowValues);
                        myFunc.callMethod(callObject, "buttonClick", v);
                    }});
            }

        }
        catch (Exception e) {
            // Any failure is printed and the cell built so far is returned, which may be a partly
            // filled layout or the original row.
            System.out.println("StationOrderIndexAdapter Exception:" + e);
        }
        return convertView;
    }

    /**
     * Recomputes the form totals from all goods rows and writes them, plus station balance
     * figures, into the bottom cell. Count sums Quantity × GoodsQuantity and amount sums Quantity
     * × ArrivalPrice over rows that have a Quantity. For example, rows (3, 12, 2.5) and (2, 1, 10)
     * give 38 items and 27.5.
     */
    public void showTotalInfo() {
        try {
            if (bottomView == null) {
                return;
            }
            int totalCount = 0;
            double totalAmount = 0;
            int isZXCP=0;
            for (int i=0; i<recordList.size(); i++) {
                ContentValues rowValues = recordList.get(i);
                if (rowValues.containsKey("ArrivalPrice")) {
                    if (rowValues.containsKey("Quantity")) {
                        totalCount += rowValues.getAsInteger("Quantity") * rowValues.getAsInteger("GoodsQuantity");
                        totalAmount += (double)rowValues.getAsInteger("Quantity") * rowValues.getAsDouble("ArrivalPrice");
                    }
                    // isZXCP is set by the last goods row only: 0 if its CategoryKind is 1,
                    // otherwise 1. It decides what the MTQ field shows.
                    isZXCP = rowValues.getAsInteger("CategoryKind") == 1?0:1;
                }
            }
            if (bottomView != null) {
                // The "#.##" pattern prints at most two decimals and drops trailing zeros, so 27.5
                // shows as 27.5 and 7.456 as 7.46.
                DecimalFormat df = new DecimalFormat("#.##");
                TextView cellTotalCount = (TextView) bottomView.findViewById(R.id.CellTotalCount);
                cellTotalCount.setText(totalCount + "");
                TextView cellTotalAmount = (TextView) bottomView.findViewById(R.id.CellTotalAmount);
                cellTotalAmount.setText(df.format(totalAmount));
                ContentValues station = user.stationDetail();
                ContentValues moneyArr = user.stationMoneyArrDetail();
                if (isZXCP == 0) {
                    TextView cellMTQ = (TextView) bottomView.findViewById(R.id.CellMTQ);
                    cellMTQ.setText(station.getAsString("StationContractMTQ"));
                    TextView moneyTotalLeft = (TextView) bottomView.findViewById(R.id.CellTotalMoney);
                    // The two doubles are added before the string concatenation, so MaxOwe 500
                    // with TotalLeft -200 shows 300.0.
                    moneyTotalLeft.setText(station.getAsDouble("MaxOwe") + moneyArr.getAsDouble("TotalLeft") + "");
                }
                else {
                    TextView cellMTQ = (TextView) bottomView.findViewById(R.id.CellMTQ);
                    // For any CategoryKind other than 1, the MTQ field is fixed at 1 instead of
                    // showing the station's contract value.
                    cellMTQ.setText("1");
                    TextView moneyTotalLeft = (TextView) bottomView.findViewById(R.id.CellTotalMoney);
                    moneyTotalLeft.setText(station.getAsDouble("MaxOwe") + moneyArr.getAsDouble("TotalLeft") + "");
                }
                TextView moneyAmount1 = (TextView) bottomView.findViewById(R.id.CellAmount1Left);
                moneyAmount1.setText(moneyArr.getAsDouble("Amount1Left") + "");
                TextView moneyAmount2 = (TextView) bottomView.findViewById(R.id.CellAmount2Left);
                moneyAmount2.setText(moneyArr.getAsDouble("Amount2Left") + "");
                TextView MaxOwe = (TextView) bottomView.findViewById(R.id.CellMaxOwe);
                // The shown owe limit is MaxOwe, capped at MaxOwe + TotalLeft and floored at 0.
                // With MaxOwe 500, a TotalLeft of 100 gives 500.0, -200 gives 300.0 and -800 gives
                // 0.0.
                MaxOwe.setText(Math.max(0, Math.min(station.getAsDouble("MaxOwe"), station.getAsDouble("MaxOwe") + moneyArr.getAsDouble("TotalLeft"))) + "");
            }
        }
        catch (Exception e) {
            System.out.println("showTotalInfo Exception:" + e);
        }
    }

    /**
     * Builds a JSON array with one object per goods row, holding ID as StationGoodsID, price,
     * category, pack size and Quantity (0 if never edited). It stores the array in the clicked
     * view's tag and asks myFunc.callMethod to run submitButtonClick on callObject. Exceptions are
     * swallowed, so a failure sends nothing and shows nothing.
     */
    public void submitButtonClick(View v) {
        try {
            JSONArray orderArr = new JSONArray();
            for (int i = 0; i < recordList.size(); i++) {
                ContentValues rowValues = recordList.get(i);
                if (rowValues.containsKey("ArrivalPrice")) {
                    JSONObject rowValues2 = new JSONObject();
                    rowValues2.put("StationGoodsID", rowValues.getAsString("ID"));
                    rowValues2.put("ArrivalPrice", rowValues.getAsString("ArrivalPrice"));
                    rowValues2.put("CategoryKind", rowValues.getAsString("CategoryKind"));
                    rowValues2.put("GoodsQuantity", rowValues.getAsString("GoodsQuantity"));
                    if (rowValues.containsKey("Quantity")) {
                        rowValues2.put("Quantity", rowValues.getAsInteger("Quantity"));
                    } else {
                        rowValues2.put("Quantity", 0);
                    }
                    orderArr.put(rowValues2);
                }
            }
            v.setTag(orderArr);
            myFunc.callMethod(callObject, "submitButtonClick", v);
        } catch (Exception e) {}
    }

    /**
     * Returning false for every position stops whole rows from being selected or clicked, while
     * buttons and steppers inside them still take their own clicks.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }
}
