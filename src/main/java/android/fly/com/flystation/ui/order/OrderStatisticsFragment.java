/*
 * Shows monthly order statistics for a month chosen as a year and a month. initViews sets the
 * selection to the current month and wires a year-month picker and pull-to-refresh so that both
 * end in loadCount. It then starts an automatic refresh, which makes the first load. loadCount
 * splits the selected yyyy-MM text into year and month strings, requests the counts from
 * StationModel, and on success fills seven text views with highlighted figures. The field
 * mSelectDate carries the choice from the picker to loadCount, so it must be set before loadCount
 * runs.
 */
package android.fly.com.flystation.ui.order;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.result.MemberOrderCountResult;
import android.fly.com.flystation.http.OnResultCallback;
import android.fly.com.flystation.model.StationModel;
import android.fly.com.flystation.widgets.myview.MyColorString;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class OrderStatisticsFragment extends BaseFragment {
    private LinearLayout llMain;
    private AppCompatButton btnSelectDate;
    private SmartRefreshLayout srlContent;
    /**
     * Column flags passed to the picker's setType, in the order year, month, day, hour, minute,
     * second; only the first two are true, so the picker shows just the year and month columns.
     */
    private final boolean[] MONTH_OF_YEAR = {true, true, false, false, false, false};
    /**
     * Selected month as yyyy-MM text, written by initViews and the picker callback and read by
     * loadCount; while it is null or empty, loadCount returns without sending a request.
     */
    private String mSelectDate;
    private TextView resultMonth = null;
    private TextView resultLine1 = null;
    private TextView resultLine2 = null;
    private TextView resultLine3 = null;
    private TextView resultLine4 = null;
    private TextView resultLine5 = null;
    private TextView resultLine6 = null;
    private TextView resultLine7 = null;

    @Override
    protected void initViews(View rootView) {
        resultMonth = findViewById(R.id.ResultMonth);
        resultLine1 = findViewById(R.id.ResultLine1);
        resultLine2 = findViewById(R.id.ResultLine2);
        resultLine3 = findViewById(R.id.ResultLine3);
        resultLine4 = findViewById(R.id.ResultLine4);
        resultLine5 = findViewById(R.id.ResultLine5);
        resultLine6 = findViewById(R.id.ResultLine6);
        resultLine7 = findViewById(R.id.ResultLine7);
        btnSelectDate = findViewById(R.id.btnSelectDate);
        llMain = findViewById(R.id.llMain);
        srlContent = findViewById(R.id.srlContent);

        llMain.setOnClickListener(view -> {

        });

        // Earliest month the picker allows.
        Calendar startDate = Calendar.getInstance();
        startDate.set(2016, Calendar.JANUARY, 1);

        // Current moment, used both as the picker's starting position and as its upper bound, so
        // months after the current one cannot be chosen.
        Calendar endDate = Calendar.getInstance();
        // The default is the current month in the same yyyy-MM pattern that loadCount later
        // parses, and it goes to the button, the month label and mSelectDate alike.
        String nowString = TimeUtils.getNowString(new SimpleDateFormat("yyyy-MM", Locale.getDefault()));
        btnSelectDate.setText(nowString);
        resultMonth.setText(nowString);
        mSelectDate = nowString;

        // A new picker is built on every click and always opens at the current month rather than
        // the last choice; the callback updates the button, the label and mSelectDate before
        // calling loadCount, because loadCount reads the month from that field.
        btnSelectDate.setOnClickListener(view -> new TimePickerBuilder(getActivity(), (date, v) -> {
            String selectDate = TimeUtils.date2String(date, "yyyy-MM");
            btnSelectDate.setText(selectDate);
            resultMonth.setText(selectDate);
            mSelectDate = selectDate;

            loadCount();
        })
                .setType(MONTH_OF_YEAR)
                .setDate(endDate)
                .setRangDate(startDate, endDate)
                .setLabel("年", "月", "日", null, null, null)
                .build().show());

        // Only pull-to-refresh is used; there is no paging, so load-more stays off.
        srlContent.setEnableLoadMore(false);
        srlContent.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadCount();
            }
        });

        // Starts the refresh animation and fires the listener above, which makes the first
        // loadCount call for the default month.
        srlContent.autoRefresh();
    }

    @Override
    protected String getTitle() {
        return "订单统计";
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_order_statistics;
    }

    /**
     * Called on refresh and after a month is picked; each call sends one request and overwrites
     * the text views when its response arrives.
     */
    public void loadCount() {
        if (StringUtils.isEmpty(mSelectDate)) {
            return;
        }

        // The yyyy-MM text is parsed back to milliseconds and reformatted, so the year becomes a
        // four-digit string and the month a two-digit, zero-padded string before both go into the
        // request.
        long mills = TimeUtils.string2Millis(mSelectDate, "yyyy-MM");
        String year = TimeUtils.millis2String(mills, "yyyy");
        String month = TimeUtils.millis2String(mills, "MM");

        StationModel.getInstance()
                .getMemberOrderCount(year,
                        month,
                        new OnResultCallback() {
                            @Override
                            public void onResult(String returnText) {
                                // Ends the refresh spinner first so it stops on every outcome,
                                // including empty responses, failures and parse errors.
                                srlContent.finishRefresh();

                                if (StringUtils.isEmpty(returnText)) {
                                    showNetworkFail();
                                    return;
                                }

                                try {
                                    // Malformed JSON lands in the JSONException handler below; a
                                    // parsed result then branches three ways: success, not logged
                                    // in, or a server message.
                                    MemberOrderCountResult result = JSON.parseObject(returnText, MemberOrderCountResult.class);
                                    if (result.isSuccess()) {
                                        MemberOrderCountResult.Data data = result.getData();

                                        MyColorString line1 = new MyColorString();
                                        line1.append("本月共有 ");
                                        // Appending an empty string turns the count into text; the
                                        // two-argument append colors just the number inside the
                                        // surrounding label.
                                        line1.append(data.getMemberCount() + "", getResources().getColor(R.color.blueColor));
                                        line1.append(" 位用户");
                                        resultLine1.setText(line1.getString());

                                        MyColorString line2 = new MyColorString();
                                        line2.append("下单 ");
                                        line2.append(data.getOrderCount() + "", getResources().getColor(R.color.blueColor));
                                        line2.append(" 次");
                                        resultLine2.setText(line2.getString());

                                        // The lines are built in the order 1, 2, 6, 7, 3, 4, 5;
                                        // each writes only its own text view, so the build order
                                        // does not change what is shown.
                                        MyColorString line6 = new MyColorString();
                                        line6.append("共订购桶装水 ");
                                        line6.append(data.getQuantityCount() + "", getResources().getColor(R.color.blueColor));
                                        line6.append(" 桶");
                                        line6.append("，平均每人 ");
                                        // Guards the average against a zero member count: quantity
                                        // * 1.0 / 0 gives Infinity or NaN, and BigDecimal.valueOf
                                        // rejects those with a NumberFormatException.
                                        if (data.getMemberCount() > 0) {
                                            // Average per member, rounded half up to two places:
                                            // 25 over 4 gives 6.25, 10 over 3 gives 3.33, and 2
                                            // over 3 gives 0.67.
                                            line6.append(BigDecimal.valueOf(data.getQuantityCount() * 1.0 / data.getMemberCount()).setScale(2, RoundingMode.HALF_UP) + "", getResources().getColor(R.color.blueColor));
                                        } else {
                                            line6.append("0", getResources().getColor(R.color.blueColor));
                                        }
                                        line6.append(" 桶");
                                        resultLine6.setText(line6.getString());

                                        MyColorString line7 = new MyColorString();
                                        line7.append("桶装水 ");
                                        line7.append(data.getCategory1Count() + "", getResources().getColor(R.color.blueColor));
                                        line7.append(" 桶");
                                        line7.append("，瓶装装水 ");
                                        line7.append(data.getCategory5Count() + "", getResources().getColor(R.color.blueColor));
                                        line7.append(" 件");
                                        resultLine7.setText(line7.getString());

                                        MyColorString line3 = new MyColorString();
                                        line3.append("飞龙雨 ");
                                        line3.append(data.getGoodsID1Count() + "", getResources().getColor(R.color.blueColor));
                                        line3.append(" 桶");
                                        line3.append("，山之水心 ");
                                        line3.append(data.getGoodsID3Count() + "", getResources().getColor(R.color.blueColor));
                                        line3.append(" 桶");
                                        line3.append("，小飞龙 ");
                                        line3.append(data.getGoodsID5Count() + "", getResources().getColor(R.color.blueColor));
                                        line3.append(" 桶");
                                        line3.append("，空桶 ");
                                        line3.append(data.getGoodsID54Count() + "", getResources().getColor(R.color.blueColor));
                                        line3.append(" 个");
                                        resultLine3.setText(line3.getString());

                                        MyColorString line4 = new MyColorString();
                                        line4.append("其中在线支付 ");
                                        line4.append(data.getQuantitycountOnlinepay() + "", getResources().getColor(R.color.blueColor));
                                        line4.append(" 桶");
                                        line4.append("，到付 ");
                                        line4.append(data.getQuantitycountArrivepay() + "", getResources().getColor(R.color.blueColor));
                                        line4.append(" 桶");
                                        resultLine4.setText(line4.getString());

                                        MyColorString line5 = new MyColorString();
                                        line5.append("共计收入 ");
                                        // The total amount is the one figure highlighted in the
                                        // red color instead of blue.
                                        line5.append(data.getTotalAmount() + "", getResources().getColor(R.color.redColor));
                                        line5.append(" 元");
                                        resultLine5.setText(line5.getString());

                                    } else if (result.isNoLogin()) {
                                        // Login-expired responses go to noLoginCheck instead of
                                        // showing the server message.
                                        noLoginCheck();
                                    } else {
                                        showShort(result.getMessage());
                                    }
                                } catch (JSONException e) {
                                    // On a parse failure the stack trace is printed and the
                                    // parse-fail prompt shown, while the text views keep their
                                    // previous values.
                                    e.printStackTrace();
                                    showParseFail();
                                }
                            }
                        });
    }
}
