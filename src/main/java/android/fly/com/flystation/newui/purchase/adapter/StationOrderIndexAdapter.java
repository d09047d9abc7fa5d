/*
 * Backs a list with three display modes chosen by the public tag field: an editable goods order
 * form ending in a summary row, a list of past orders, and order detail rows. In the order-form
 * mode, each goods cell's quantity stepper writes its value back into that row's values and
 * triggers a recount. The recount fills the single cached summary view with totals, ticket counts
 * and station fund figures. Buttons in every mode pass their row, or for submit the built order
 * array, as the clicked view's tag to a host method named by string through ReflectUtils.
 */
package android.fly.com.flystation.newui.purchase.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.MyAdapter;
import android.fly.com.flystation.data.RowStation;
import android.fly.com.flystation.data.RowUser;
import android.fly.com.flystation.util.ImageLoader;
import android.fly.com.flystation.util.ReflectUtils;
import android.fly.com.flystation.widgets.myview.MyColorString;
import android.fly.com.flystation.widgets.myview.MyNumKeyboard;
import android.fly.com.flystation.widgets.myview.SetNumView;
import android.fly.com.flystation.myview.SetNumViewListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.util.StringHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StationOrderIndexAdapter extends MyAdapter {

    /**
     * Shared numeric keyboard handed to every quantity stepper in the order-form mode; it must be
     * set before those cells are built.
     */
    public MyNumKeyboard myNumKeyboard = null;
    //0：提交商品，1：订单列表，2：订单详情
    public int tag = -1;
    /**
     * Per goods name, how many station tickets the current quantities use, capped by the row's
     * StationTicketCount; rebuilt on each order-form cell request and filled by showTotalInfo.
     */
    ContentValues ticketCountArr = null;
    /**
     * Goods names in the order first seen, giving a stable order for the ticket lines in the
     * summary.
     */
    List<String> ticketGoodsArr = null;
    /**
     * Per goods name, the RetailPrice string used to value that goods' tickets.
     */
    ContentValues ticketGoodsPriceArr = null;
    /**
     * The summary view, inflated once and reused for the last row so totals always land on the
     * same widgets.
     */
    private View bottomView;
    private final RowUser rowUser;


    /**
     * The user object must be non-null: its role gates the submit button and its station supplies
     * the fund figures in the summary.
     */
    public StationOrderIndexAdapter(Context context, List<ContentValues> recordList, RowUser rowUser) {
        super(context, recordList);
        this.hasBlankCell = true;
        this.rowUser = rowUser;
    }


    /**
     * 获取子项视图
     *
     * @param section 位置
     * @param convert
     * @param parent
     * @return
     */
    @Override
    public View getContentCellView(final int section, View convert, ViewGroup parent) {
        // A one-element array holds the view being returned, so the catch block can still return
        // whatever was inflated before a failure.
        final View[] view = {convert};
        try {
            // Order-form mode: the three ticket maps are reset on every cell request, then
            // repopulated by the next showTotalInfo pass.
            if (this.tag == 0) {
                this.ticketCountArr = new ContentValues();
                this.ticketGoodsArr = new ArrayList<String>();
                this.ticketGoodsPriceArr = new ContentValues();
                // The last list position is the summary row; every other position is a goods row.
                if (getTruePosition(section) == recordList.size() - 1) {//最后一项为底部汇总视图，只创建一次
                    if (this.bottomView == null) {
                        view[0] = this.mInflater.inflate(R.layout.station_order_index_submit_cell_bottom, parent, false);
                        this.bottomView = view[0];
                        //视图中的子控件
                        Button button = (Button) view[0].findViewById(R.id.SubmitButton);
                        button.setOnClickListener(this::submitButtonClick);
                        // Submitting is allowed only when the user's role is exactly
                        // "StationUser"; the button is disabled for any other role or a null role.
                        button.setEnabled(StringUtils.equals(rowUser.getRole(), "StationUser"));
                    } else {
                        view[0] = this.bottomView;
                    }
                    // Totals are refreshed whenever the summary row is shown, whether freshly
                    // inflated or reused.
                    this.showTotalInfo();
                } else {
                    view[0] = this.mInflater.inflate(R.layout.station_order_index_submit_cell_goods, parent, false);
                    //获取cell实例中的组件
                    final ContentValues rowContentValues = this.getItem(section);
                    // Rows without ArrivalPrice are not goods; they get the bare goods layout with
                    // nothing filled in.
                    if (rowContentValues.containsKey("ArrivalPrice") == false)
                        return view[0];

                    ImageView image = (ImageView) view[0].findViewById(R.id.CellGoodsPicUrl);
                    //图片加载为ImageView
                    ImageLoader.with(this.myContext).load("https://api.shop.example/" + rowContentValues.getAsString("GoodsPicUrl")).placeholder(R.drawable.image_default).into(image);
                    //颜色加工string
                    MyColorString colorName = new MyColorString();
                    // Builds e.g. "Water 12 bottle", with the GoodsQuantity part in red.
                    colorName.append(rowContentValues.getAsString("GoodsName") + " ");
                    colorName.append(rowContentValues.getAsString("GoodsQuantity"), myContext.getResources().getColor(R.color.redColor));
                    colorName.append(" " + rowContentValues.getAsString("Unit"));
                    ((TextView) view[0].findViewById(R.id.CellGoodsName)).setText((CharSequence) colorName.getString());

                    ((TextView) view[0].findViewById(R.id.CellArrivalPrice)).setText("¥" + rowContentValues.getAsString("ArrivalPrice") + "元");

                    // CategoryKind 1 or 2 shows the station ticket count; a non-numeric value
                    // throws and lands in the catch below.
                    if (Integer.parseInt(rowContentValues.getAsString("CategoryKind")) == 1 || Integer.parseInt(rowContentValues.getAsString("CategoryKind")) == 2) {
                        ((LinearLayout) view[0].findViewById(R.id.CellStationTicketCountLayout)).setVisibility(View.VISIBLE);
                        // Goods with ID 54 get a different ticket title; all others keep the
                        // layout's title.
                        if (Integer.parseInt(rowContentValues.getAsString("GoodsID")) == 54) {
                            ((TextView) view[0].findViewById(R.id.CellStationTicketTitle)).setText("可兑空桶票：");
                        }
                        ((TextView) view[0].findViewById(R.id.CellStationTicketCount)).setText(rowContentValues.getAsString("StationTicketCount"));
                    } else {
                        ((LinearLayout) view[0].findViewById(R.id.CellStationTicketCountLayout)).setVisibility(View.GONE);
                    }

                    SetNumView setNumView = (SetNumView) view[0].findViewById(R.id.CellSetNumView);
                    // Steppers accept 0 to 5000 and start from the row's saved Quantity, or "0"
                    // when none has been entered yet.
                    setNumView.initDefaultStyle(this.myNumKeyboard);
                    setNumView.minNum = 0;
                    setNumView.maxNum = 5000;
                    if (rowContentValues.containsKey("Quantity")) {
                        setNumView.textField.setText(rowContentValues.getAsString("Quantity"));
                    } else {
                        setNumView.textField.setText("0");
                    }
                    setNumView.setSetNumViewListener(new SetNumViewListener() {
                        @Override
                        public void setNumChange() {
                            // Stores the new quantity in the row's values, so showTotalInfo and
                            // submitButtonClick see it, then refreshes the summary at once.
                            rowContentValues.put("Quantity", setNumView.getValue());
                            StationOrderIndexAdapter.this.showTotalInfo();
                        }

                        @Override
                        public void setNumDidBeginEditing() {

                        }
                    });
                }
            } else if (this.tag == 1) {
                // Order-list mode: each row is a past order with its goods, totals, payment split
                // and ticket exchanges.
                view[0] = this.mInflater.inflate(R.layout.station_order_index_list_cell, parent, false);

                //获取cell实例中的组件
                final ContentValues rowContentValues = this.getItem(section);
                ((TextView) view[0].findViewById(R.id.CellOrderNum)).setText(rowContentValues.getAsString("OrderNum"));
                // OrderArr is parsed only when it contains "["; otherwise the goods list keeps the
                // layout's text.
                if (rowContentValues.getAsString("OrderArr").contains("[")) {
                    MyColorString colorName = new MyColorString();
                    JSONArray orderArr = new JSONArray(rowContentValues.getAsString("OrderArr"));
                    for (int j = 0; j < orderArr.length(); j++) {
                        // A newline goes before every item but the first, so a two-item order
                        // shows as two lines with no trailing break.
                        if (j > 0) {
                            colorName.append("\n");
                        }
                        JSONObject item = orderArr.getJSONObject(j);
                        colorName.append(item.getString("GoodsName"), myContext.getResources().getColor(R.color.darkGrayColor));
                        colorName.append(" -- ");
                        colorName.append(item.getString("ArrivalPrice"), myContext.getResources().getColor(R.color.redColor));
                        colorName.append(" 元 × ");
                        colorName.append(item.getString("Quantity"), myContext.getResources().getColor(R.color.redColor));
                        colorName.append(" 桶（件）");
                    }
                    ((TextView) view[0].findViewById(R.id.CellGoodsList)).setText((CharSequence) colorName.getString());
                }

                MyColorString colorName = new MyColorString();
                colorName.append(rowContentValues.getAsString("TotalCount"), myContext.getResources().getColor(R.color.redColor));
                colorName.append(" 桶（件）");
                ((TextView) view[0].findViewById(R.id.CellTotalCount)).setText((CharSequence) colorName.getString());

                colorName = new MyColorString();
                colorName.append(rowContentValues.getAsString("TotalAmount"), myContext.getResources().getColor(R.color.redColor));
                colorName.append(" 元");
                ((TextView) view[0].findViewById(R.id.CellTotalAmount)).setText((CharSequence) colorName.getString());

                colorName = new MyColorString();
                // Cash is TotalAmount1 plus TotalAmount2 minus TotalAmount3, and TotalAmount3 is
                // shown as the goods-payment part; e.g. 100, 20 and 30 give cash 90.0 and goods
                // payment 30.0. Any missing key unboxes null and throws into the catch.
                Float cashPaidAmount = rowContentValues.getAsFloat("TotalAmount1") + rowContentValues.getAsFloat("TotalAmount2") - rowContentValues.getAsFloat("TotalAmount3");
                Float accountsPaidAmount = rowContentValues.getAsFloat("TotalAmount3");
                colorName.append("现金 ");
                colorName.append(cashPaidAmount.toString(), myContext.getResources().getColor(R.color.greenColor));
                colorName.append(" 元，货款 ");
                colorName.append(accountsPaidAmount.toString(), myContext.getResources().getColor(R.color.greenColor));
                colorName.append(" 元");
                ((TextView) view[0].findViewById(R.id.CellTotalAmountInfo)).setText((CharSequence) colorName.getString());

                // TicketExchangeList is parsed unconditionally; if it is not a JSON array, the
                // status, print button and remark below are left unset.
                JSONArray ticketExchangeList = new JSONArray(rowContentValues.getAsString("TicketExchangeList"));
                String ticketExchangeInfo = "";
                for (int j = 0; j < ticketExchangeList.length(); j++) {
                    // Each element is re-parsed from its string form, so it must itself be a JSON
                    // object.
                    JSONObject item = new JSONObject(ticketExchangeList.get(j).toString());
                    // The exchanged fund amount is the sum of Amount1, Amount2 and Amount3; e.g.
                    // 10, 5 and 0 give 15.0.
                    Double exOldAmount = item.getDouble("Amount1") + item.getDouble("Amount2") + item.getDouble("Amount3");

                    ticketExchangeInfo += ("兑换单号：" + item.getString("OrderNum") + "；\n");
                    // Kind 1 reads as tickets exchanged into funds; any other Kind reads as that
                    // exchange being cancelled, funds back into tickets.
                    if (item.getInt("Kind") == 1) {
                        ticketExchangeInfo += ("兑换资金：水票" + item.getString("Quantity") + "张 -> 资金" + exOldAmount + "元；\n");
                    } else {
                        ticketExchangeInfo += ("兑换取消：资金" + exOldAmount + "元 -> 水票" + item.getString("Quantity") + "张；\n");
                    }
                    if (item.has("TicketExchangeInfo"))
                        ticketExchangeInfo += ("其中：" + item.getString("TicketExchangeInfo") + "\n");

                }
                ((TextView) view[0].findViewById(R.id.CellTicketExchangeInfo)).setText((CharSequence) ticketExchangeInfo);

                ((TextView) view[0].findViewById(R.id.CellStatusName)).setText(rowContentValues.getAsString("StatusName"));

                Button PrintButton = (Button) view[0].findViewById(R.id.PrintButton);
                // Only Status 2 makes the print button visible; otherwise it keeps the visibility
                // set in the layout.
                if (rowContentValues.getAsInteger("Status") == 2) {
                    PrintButton.setVisibility(View.VISIBLE);
                }

                // The click attaches this row's values as the tag and calls the host's
                // "printButtonClick" with the button.
                PrintButton.setOnClickListener(view14 -> {
                    view14.setTag(rowContentValues);
                    ReflectUtils.callMethod(this.callObject, "printButtonClick", view14);
                });

                TextView CellMark = view[0].findViewById(R.id.CellMark);
                // The Mark text is shown with its "<br>" breaks turned into line breaks.
                CellMark.setText(getMarkText(rowContentValues.getAsString("Mark")));

            } else if (this.tag == 2) {

                // Detail mode: one row per delivery, with trucker, prices, quantities, ratings and
                // action buttons.
                view[0] = this.mInflater.inflate(R.layout.station_order_detail_cell, parent, false);

                //获取cell实例中的组件
                ContentValues rowContentValues = this.getItem(section);
                MyColorString colorName = new MyColorString();
                colorName.append(rowContentValues.getAsString("TruckUserName"), myContext.getResources().getColor(R.color.darkGrayColor));
                // Name and mobile are joined with no separator, told apart only by colour.
                colorName.append(rowContentValues.getAsString("TruckUserMobile"), myContext.getResources().getColor(R.color.blueColor));
                ((TextView) view[0].findViewById(R.id.CellTruckUserInfo)).setText((CharSequence) colorName.getString());

                ((TextView) view[0].findViewById(R.id.CellGoodsName)).setText(rowContentValues.getAsString("GoodsName"));

                colorName = new MyColorString();
                colorName.append(rowContentValues.getAsString("Freight"), myContext.getResources().getColor(R.color.redColor));
                colorName.append(" 元/桶");
                ((TextView) view[0].findViewById(R.id.CellFreight)).setText((CharSequence) colorName.getString());

                colorName = new MyColorString();
                colorName.append(rowContentValues.getAsString("ArrivalPrice"), myContext.getResources().getColor(R.color.redColor));
                colorName.append(" 元/桶");
                ((TextView) view[0].findViewById(R.id.CellArrivalPrice)).setText((CharSequence) colorName.getString());

                colorName = new MyColorString();
                colorName.append(rowContentValues.getAsString("ThisTransQuantity"), myContext.getResources().getColor(R.color.redColor));
                colorName.append(" 桶");
                ((TextView) view[0].findViewById(R.id.CellThisTransQuantity)).setText((CharSequence) colorName.getString());

                colorName = new MyColorString();
                colorName.append(rowContentValues.getAsString("ThisNeedPay"), myContext.getResources().getColor(R.color.redColor));
                colorName.append(" 元");
                ((TextView) view[0].findViewById(R.id.CellThisNeedPay)).setText((CharSequence) colorName.getString());

                colorName = new MyColorString();
                colorName.append(rowContentValues.getAsString("ThisFreight"), myContext.getResources().getColor(R.color.redColor));
                colorName.append(" 元");
                ((TextView) view[0].findViewById(R.id.CellThisFreight)).setText((CharSequence) colorName.getString());

                colorName = new MyColorString();
                colorName.append(rowContentValues.getAsString("P1"), myContext.getResources().getColor(R.color.redColor));
                colorName.append(" 星");
                ((TextView) view[0].findViewById(R.id.STEvaluate_P1)).setText((CharSequence) colorName.getString());

                colorName = new MyColorString();
                colorName.append(rowContentValues.getAsString("P2"), myContext.getResources().getColor(R.color.redColor));
                colorName.append(" 星");
                ((TextView) view[0].findViewById(R.id.STEvaluate_P2)).setText((CharSequence) colorName.getString());

                colorName = new MyColorString();
                colorName.append(rowContentValues.getAsString("P3"), myContext.getResources().getColor(R.color.redColor));
                colorName.append(" 星");
                ((TextView) view[0].findViewById(R.id.STEvaluate_P3)).setText((CharSequence) colorName.getString());

                ((TextView) view[0].findViewById(R.id.STEvaluate_Content)).setText(rowContentValues.getAsString("Content"));

                Button ComplateButton = (Button) view[0].findViewById(R.id.ComplateButton);
                // Status 1 enables the complete button, which calls the host's "completeClick"
                // with this row; any other status hides it and marks it as already reviewed.
                if (rowContentValues.getAsInteger("Status") == 1) {
                    ComplateButton.setEnabled(true);
                    ComplateButton.setOnClickListener(view12 -> {
                        view12.setTag(rowContentValues);
                        ReflectUtils.callMethod(this.callObject, "completeClick", view12);
                    });
                } else {
                    ComplateButton.setText("已评论");
                    ComplateButton.setEnabled(false);
                    ComplateButton.setVisibility(View.GONE);
                }

                Button btnCheckTruckerLocation = (Button) view[0].findViewById(R.id.btnCheckTruckerLocation);
                // Location and general buttons always call the host ("startTruckLocation" and
                // "buttonClick") with this row as the tag.
                btnCheckTruckerLocation.setOnClickListener(view13 -> {
                    view13.setTag(rowContentValues);
                    ReflectUtils.callMethod(this.callObject, "startTruckLocation", view13);
                });

                Button CellButton = (Button) view[0].findViewById(R.id.CellButton);
                CellButton.setOnClickListener(view1 -> {
                    view1.setTag(rowContentValues);
                    ReflectUtils.callMethod(this.callObject, "buttonClick", view1);
                });
            }
            return view[0];
        } catch (Exception e) {
            // Any failure while filling a cell is printed and the partly filled view, or the
            // recycled view, is still returned.
            System.out.println("StationOrderIndexAdapter Exception:" + e);
        }
        return view[0];
    }

    /**
     * Recomputes the summary row from every goods row: item count, amount, station tickets used
     * per goods and their value, and the station's fund figures.
     */
    private void showTotalInfo() {
        // Nothing to update until the summary row has been inflated; the ticket maps are also only
        // set in the order-form mode.
        if (this.bottomView == null) return;
        int totalCount = 0;
        double totalAmount = 0;
        int balanceProblem = 0;
        int goodsCount = 0;
        for (int j = 0; j < this.recordList.size(); j++) {
            ContentValues rowContentValues = this.recordList.get(j);
            if (rowContentValues.containsKey("ArrivalPrice") == true) {
                // The first row seen for a goods name registers it with a zero count and its
                // RetailPrice; rows sharing a name share one entry.
                if (this.ticketCountArr.containsKey(rowContentValues.getAsString("GoodsName")) == false) {
                    this.ticketGoodsArr.add(rowContentValues.getAsString("GoodsName"));
                    this.ticketCountArr.put(rowContentValues.getAsString("GoodsName"), 0);
                    this.ticketGoodsPriceArr.put(rowContentValues.getAsString("GoodsName"), rowContentValues.getAsString("RetailPrice"));
                }
                if (rowContentValues.containsKey("Quantity") == true) {
                    // Count is Quantity × GoodsQuantity and amount is Quantity × ArrivalPrice;
                    // e.g. 3 × 2 = 6 items and 3 × 12.5 = 37.5.
                    totalCount += rowContentValues.getAsInteger("Quantity") * rowContentValues.getAsInteger("GoodsQuantity");
                    totalAmount += rowContentValues.getAsInteger("Quantity") * rowContentValues.getAsDouble("ArrivalPrice");
                    // The tickets used for a goods are its item count capped by
                    // StationTicketCount; e.g. 6 items with 4 tickets available records 4.
                    if (rowContentValues.getAsInteger("StationTicketCount") != 0) {
                        goodsCount = rowContentValues.getAsInteger("Quantity") * rowContentValues.getAsInteger("GoodsQuantity");
                    }
                    this.ticketCountArr.put(rowContentValues.getAsString("GoodsName"), goodsCount);
                    if (rowContentValues.getAsInteger("StationTicketCount") < this.ticketCountArr.getAsInteger(rowContentValues.getAsString("GoodsName"))) {
                        this.ticketCountArr.put(rowContentValues.getAsString("GoodsName"), rowContentValues.getAsInteger("StationTicketCount"));
                    }
                }
                // balanceProblem takes its value from the last goods row: 0 when that row's
                // CategoryKind is 1, else 1.
                balanceProblem = rowContentValues.getAsInteger("CategoryKind") == 1 ? 0 : 1;
            }
        }
        if (this.bottomView != null) {
            // "#.##" drops trailing zeros and keeps at most two decimals, so 37.50 shows as "37.5"
            // and 40.0 as "40".
            DecimalFormat df = new DecimalFormat("#.##");
            ((TextView) this.bottomView.findViewById(R.id.CellTotalCount)).setText("" + totalCount);
            ((TextView) this.bottomView.findViewById(R.id.CellTotalAmount)).setText(df.format(totalAmount));

            float ticketAmount = 0;
            int ticketCount = 0;
            String stationTicketcountInfo = "";
            // Goods are visited in first-seen order, skipping zero counts; each adds a line such
            // as name + "4张,40.0元", and its count and value go into the ticket totals.
            for (int jj = 0; jj < this.ticketGoodsArr.size(); jj++) {
                if (this.ticketCountArr.getAsInteger(this.ticketGoodsArr.get(jj)) != 0) {
                    int goodsTicketCount = this.ticketCountArr.getAsInteger(this.ticketGoodsArr.get(jj));
                    float price = this.ticketGoodsPriceArr.getAsFloat(this.ticketGoodsArr.get(jj)) * goodsTicketCount;
                    ticketCount += goodsTicketCount;
                    ticketAmount += price;
                    stationTicketcountInfo += this.ticketGoodsArr.get(jj) + this.ticketCountArr.getAsInteger(this.ticketGoodsArr.get(jj)) + "张," + price + "元 \n";
                }
            }
            ((TextView) this.bottomView.findViewById(R.id.CellTotalTicket)).setText("" + ticketCount);
            ((TextView) this.bottomView.findViewById(R.id.CellTotalTicketAmount)).setText("" + ticketAmount);
            ((TextView) this.bottomView.findViewById(R.id.CellStationTicketcountInfo)).setText(stationTicketcountInfo);
            // Station figures come from the user's RowStation, so it and its money object must be
            // present.
            RowStation rowStation = this.rowUser.getRowStation();
            RowStation.StationMoneyArrDTO stationMoneyArr = rowStation.getStationMoneyArr();
            RowStation.StationGroupMoneyArrDTO StationGroupMoneyArr = rowStation.getStationGroupMoneyArr();
            double maxOwe = rowStation.getMaxOwe();
            // With balanceProblem 0 the contract MTQ is shown, otherwise "1"; both cases show
            // available funds as totalLeft + maxOwe.
            if (balanceProblem == 0) {
                ((TextView) this.bottomView.findViewById(R.id.CellMTQ)).setText("" + rowStation.getStationContractMTQ());
                ((TextView) this.bottomView.findViewById(R.id.CellTotalMoney)).setText("" + (stationMoneyArr.getTotalLeft() + maxOwe));
            } else {
                ((TextView) this.bottomView.findViewById(R.id.CellMTQ)).setText("1");
                ((TextView) this.bottomView.findViewById(R.id.CellTotalMoney)).setText("" + (stationMoneyArr.getTotalLeft() + maxOwe));
            }
            //转存
            LinearLayout StationGroupLayout = (LinearLayout) this.bottomView.findViewById(R.id.StationGroupLayout);
            // Group funds are shown only when AutoTransfer is 1; any other value hides that
            // section.
            if (rowStation.getAutoTransfer() == 1) {
                StationGroupLayout.setVisibility(View.VISIBLE);
                ((TextView) this.bottomView.findViewById(R.id.CellTotalStationGroupMoney)).setText("" + StationGroupMoneyArr.getTotalLeftCount());
            } else {
                StationGroupLayout.setVisibility(View.GONE);
            }
            //资金组成
            ((TextView) this.bottomView.findViewById(R.id.CellAmount1Left)).setText("" + stationMoneyArr.getAmount1Left());
            ((TextView) this.bottomView.findViewById(R.id.CellAmount2Left)).setText("" + stationMoneyArr.getAmount2Left());

            ((TextView) this.bottomView.findViewById(R.id.CellMaxOwe)).setText("" + Math.max(0, Math.min(maxOwe, stationMoneyArr.getTotalLeft() + maxOwe)));

        }
    }

    /**
     * Builds one JSON object per goods row, with a Quantity of 0 when none was entered, and passes
     * the array as the view's tag to the host's "submitButtonClick"; any exception silently
     * cancels the submit.
     */
    private void submitButtonClick(View view) {
        try {
            // The submit button lives in the summary view, so bottomView is set whenever this
            // runs.
            TextView totalTicketAmount = ((TextView) this.bottomView.findViewById(R.id.CellTotalTicketAmount));
            JSONArray orderArr = new JSONArray();
            for (int j = 0; j < this.recordList.size(); j++) {
                ContentValues rowContentValues = this.recordList.get(j);
                if (rowContentValues.containsKey("ArrivalPrice") == true) {
                    JSONObject goodsItem = new JSONObject();
                    goodsItem.put("GoodsID", rowContentValues.getAsInteger("GoodsID"));
                    goodsItem.put("StationGoodsID", rowContentValues.getAsString("ID"));
                    goodsItem.put("ArrivalPrice", rowContentValues.getAsString("ArrivalPrice"));
                    goodsItem.put("CategoryKind", rowContentValues.getAsString("CategoryKind"));
                    goodsItem.put("GoodsQuantity", rowContentValues.getAsString("GoodsQuantity"));
                    //注意总水票
                    goodsItem.put("TotalTicketAmount", totalTicketAmount.getText());
                    goodsItem.put("RetailPrice", rowContentValues.getAsFloat("RetailPrice"));
                    goodsItem.put("RetailPrice", rowContentValues.getAsFloat("RetailPrice"));
                    if (rowContentValues.containsKey("Quantity") == true) {
                        goodsItem.put("Quantity", rowContentValues.getAsInteger("Quantity"));
                    } else {
                        goodsItem.put("Quantity", 0);
                    }
                    orderArr.put(goodsItem);
                }
            }
            view.setTag(orderArr);
            ReflectUtils.callMethod(this.callObject, "submitButtonClick", view);
        } catch (Exception ignored) {
        }
    }

    /**
     * Splits on "<br>" and drops empty pieces before joining with newlines, so "a<br><br>b"
     * becomes two lines "a" and "b"; null content throws and yields "".
     */
    private String getMarkText(String content) {
        try {
            List<String> ls = new ArrayList<>();
            String[] strs = content.split("<br>");
            for (String str : strs) {
                if (!str.isEmpty()) {
                    ls.add(str);
                }
            }

            return StringHelper.list2String(ls, "\n");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 检测某个item是否可用
     *
     * @param position 每个 item 的索引
     * @return 始终为false，不响应点击
     */
    @Override
    public boolean isEnabled(int position) {
        // No row reacts to clicks as a whole; only the buttons inside the cells respond.
        return false;
    }


}
