/*
 * Shows order statistics for one chosen month: member count, order count, buckets ordered with a
 * per-member average, the split by payment type, and total income. A year picker and a month
 * picker share one PopView, and closing either pop-up calls loadCount. A first load also runs 500
 * ms after setup. loadCount parses the two selected titles into numbers, posts them with the user
 * token and names loadCountCall to handle the reply. loadCountCall fills the month label and the
 * five result lines on myHandler, or handles the expired-login and failure results.
 */
package android.fly.com.flystation.member;

import android.content.ContentValues;
import android.fly.com.flystation.R;
import android.fly.com.flystation.widgets.myui.MyButton;
import android.fly.com.flystation.myui.MyFragment;
import android.fly.com.flystation.widgets.myview.MyColorString;
import android.fly.com.flystation.widgets.myview.PopView;
import android.fly.com.flystation.widgets.myview.SelectView;
import android.fly.com.flystation.widgets.myview.SelectViewListener;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// 用户订单统计
public class MemberOrderCount extends MyFragment {

    private SelectView yearSelectView = null;
    private SelectView monthSelectView = null;
    private TextView resultMonth = null;
    private TextView resultLine1 = null;
    private TextView resultLine2 = null;
    private TextView resultLine3 = null;
    private TextView resultLine4 = null;
    private TextView resultLine5 = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.member_order_count, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        boolean isFirst = isFirstStart;

        // 初始化
        setNavigationTitle("订单统计");
        setBackButtonDefault();

        resultMonth = (TextView)findViewById(R.id.ResultMonth);
        resultLine1 = (TextView)findViewById(R.id.ResultLine1);
        resultLine2 = (TextView)findViewById(R.id.ResultLine2);
        resultLine3 = (TextView)findViewById(R.id.ResultLine3);
        resultLine4 = (TextView)findViewById(R.id.ResultLine4);
        resultLine5 = (TextView)findViewById(R.id.ResultLine5);

        // 初始化年选择
        ContentValues nowTime = myFunc.getNowTime();
        yearSelectView = (SelectView)findViewById(R.id.YearSelectView);

        List<String> yearList = new ArrayList<String>();
        // Years run from the current year down to 2016 inclusive, newest first; in 2024 that gives
        // nine titles, from "2024年" to "2016年".
        for (int i = nowTime.getAsInteger("year"); i >= 2016; i--) {
            yearList.add(i + "年");
        }

        yearSelectView.itemTitleArr = yearList;
        yearSelectView.itemPopTitle = "请选择年";
        yearSelectView.itemPerRowBtnCount = 1;
        yearSelectView.itemTitleMinWidth = 50;
        // Both pickers are given the same PopView from this layout.
        yearSelectView.itemPopView = (PopView)findViewById(R.id.PopView);
        yearSelectView.setSingleSelect();
        yearSelectView.reloadData();
        yearSelectView.itemTitleLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        yearSelectView.setSelectViewListener(new SelectViewListener() {
            @Override
            public void selectViewItemSelectedChange() {}

            @Override
            public boolean selectViewItemAllowClick(MyButton selectItem) {
                return true;
            }

            @Override
            public void selectViewPopViewWillShow() {}

            @Override
            public void selectViewPopViewDidShow() {}

            @Override
            public void selectViewPopViewWillHidden() {}

            @Override
            public void selectViewPopViewDidHidden() {
                // Every close of the pop-up sends a new request, even when the selection did not
                // change.
                loadCount();
            }
        });

        // 初始化月选择
        monthSelectView = (SelectView)findViewById(R.id.MonthSelectView);
        monthSelectView.itemTitleArr = myFunc.strArrToList(new String[]{"01月", "02月", "03月", "04月","05月", "06月", "07月", "08月", "09月", "10月", "11月", "12月"});
        monthSelectView.itemPopTitle = "请选择月";
        monthSelectView.itemPerRowBtnCount = 1;
        monthSelectView.itemTitleMinWidth = 50;
        monthSelectView.itemPopView = (PopView)findViewById(R.id.PopView);
        monthSelectView.setSingleSelect();
        monthSelectView.reloadData();
        monthSelectView.itemTitleLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        monthSelectView.setSelectViewListener(new SelectViewListener() {
            @Override
            public void selectViewItemSelectedChange() {}

            @Override
            public boolean selectViewItemAllowClick(MyButton selectItem) {
                return true;
            }

            @Override
            public void selectViewPopViewWillShow() {}

            @Override
            public void selectViewPopViewDidShow() {}

            @Override
            public void selectViewPopViewWillHidden() {}

            @Override
            public void selectViewPopViewDidHidden() {
                loadCount();
            }
        });
        // The selection is passed as the current month value minus one, as a string; when month is
        // 5, the string passed is "4".
        monthSelectView.selectItem(myFunc.strArrToList(new String[]{(nowTime.getAsInteger("month") - 1) + ""}));

        // 加载统计
        myHandler.postDelayed(new Runnable() {
            public void run() {
                // Initial statistics load, delayed 500 ms after setup.
                loadCount();
            }
        }, 500);
    }

    public void loadCount() {

        try {

            // The unit suffix is stripped before parsing, so "2024年" gives 2024 and "05月" gives 5.
            // If nothing is selected or parsing fails, the exception is caught before the spinner
            // starts, and no request is sent.
            int year = Integer.parseInt(yearSelectView.itemSelectedTitleArr().get(0).replace("年", ""));
            int month = Integer.parseInt(monthSelectView.itemSelectedTitleArr().get(0).replace("月", ""));
            ContentValues postParam = new ContentValues();
            postParam.put("MainUrl", "https://api.station.example/");
            postParam.put("LessUrl", "https://api.station.example/");
            postParam.put("ScriptPath", "api/station/MemberOrderCount.php");
            postParam.put("Token", user.detail().getAsString("Token"));
            postParam.put("Year", year + "");
            // Year and month are sent as strings with no leading zero, for example "5".
            postParam.put("Month", month + "");

            // 开始loading
            loadingView.startAnimation();

            // 开始请求
            apiRequest.post(postParam, "loadCountCall");

        } catch (Exception e) {
        }
    }

    // 获取统计返回
    public void loadCountCall(ContentValues postParam, final String returnText) {
        // The reply is handled inside a runnable posted to myHandler, which updates the text
        // views.
        myHandler.post(new Runnable() {
            public void run() {

                // The spinner is stopped before any check, so every branch below, including early
                // returns, leaves it stopped.
                loadingView.stopAnimation();

                if (returnText.length() != 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(returnText);
                        // A reply without a Result key leaves the screen unchanged and shows no
                        // message.
                        if (!jsonObject.has("Result")) {
                            return;
                        }

                        // 获取成功
                        if (jsonObject.getInt("Result") == 1) {

                            if (jsonObject.has("RowUser")) {
                                JSONObject user = jsonObject.getJSONObject("RowUser");
                                // The local JSONObject named user hides the field, so the outer
                                // instance is named to store the returned user row.
                                MemberOrderCount.this.user.writeUserDic(user);
                            }

                            JSONObject resultArr = jsonObject.getJSONObject("ResultArr");

                            // The label is built from the pickers' current titles and keeps the
                            // leading zero, for example "2024-05".
                            resultMonth.setText(yearSelectView.itemSelectedTitleArr().get(0).replace("年", "") + "-" + monthSelectView.itemSelectedTitleArr().get(0).replace("月", ""));

                            MyColorString line1 = new MyColorString();
                            line1.append("本月共有 ");
                            // Each number is appended as its own colored segment between plain
                            // text parts; counts use blueColor.
                            line1.append(resultArr.getString("MemberCount"), getResources().getColor(R.color.blueColor));
                            line1.append(" 位用户");
                            resultLine1.setText(line1.getString());

                            MyColorString line2 = new MyColorString();
                            line2.append("下单 ");
                            line2.append(resultArr.getString("OrderCount"), getResources().getColor(R.color.blueColor));
                            line2.append(" 次");
                            resultLine2.setText(line2.getString());

                            MyColorString line3 = new MyColorString();
                            line3.append("共订购桶装水 ");
                            line3.append(resultArr.getString("QuantityCount"), getResources().getColor(R.color.blueColor));
                            line3.append(" 桶");
                            line3.append("，平均每人 ");
                            // A member count of zero or less shows an average of 0 instead of
                            // dividing by it.
                            if (resultArr.getInt("MemberCount") <= 0) {
                                line3.append("0", getResources().getColor(R.color.blueColor));
                            }
                            else {
                                double quantityCount = resultArr.getInt("QuantityCount");
                                quantityCount = quantityCount * 1.00;
                                quantityCount = quantityCount / resultArr.getDouble("MemberCount");
                                BigDecimal bigDecimal = new BigDecimal(quantityCount);
                                // The average is QuantityCount divided by MemberCount, rounded
                                // half-up to two places: 10 buckets over 3 members gives 3.33, and
                                // 5 over 2 gives 2.50.
                                bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
                                line3.append(bigDecimal + "", getResources().getColor(R.color.blueColor));
                            }
                            line3.append(" 桶");
                            resultLine3.setText(line3.getString());

                            MyColorString line4 = new MyColorString();
                            line4.append("其中在线支付 ");
                            // Online-paid and pay-on-arrival quantities are shown as the server
                            // sends them; nothing here checks that they add up to the total.
                            line4.append(resultArr.getString("QuantityCount_OnLinePay"), getResources().getColor(R.color.blueColor));
                            line4.append(" 桶");
                            line4.append("，到付 ");
                            line4.append(resultArr.getString("QuantityCount_ArrivePay"), getResources().getColor(R.color.blueColor));
                            line4.append(" 桶");
                            resultLine4.setText(line4.getString());

                            MyColorString line5 = new MyColorString();
                            line5.append("共计收入 ");
                            // Only the income amount uses redColor.
                            line5.append(resultArr.getString("TotalAmount"), getResources().getColor(R.color.redColor));
                            line5.append(" 元");
                            resultLine5.setText(line5.getString());

                        }
                        else if(jsonObject.getInt("Result") == -1) {
                            // Result -1 clears the stored user and calls checkLogin with this
                            // fragment's manager.
                            user.clearUserDic();
                            user.checkLogin(fragmentManager);
                        }
                        else {
                            dropHUD.showFailText(jsonObject.getString("Message"));
                        }
                    }
                    catch (JSONException e) {
                        // Only JSONException is caught here, for example a missing field in
                        // ResultArr; lines filled before the error keep their new text.
                        System.out.println(e);
                    }
                }
                else {
                    // An empty reply is shown as a network failure.
                    dropHUD.showNetworkFail();
                }
            }
        });
    }
}
