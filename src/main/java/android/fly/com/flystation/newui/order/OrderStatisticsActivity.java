/*
 * Shows monthly order statistics for the station. A month picker and pull-to-refresh both feed
 * loadCount, which requests the counts for the chosen year and month and writes them into seven
 * text lines as colored spans. mSelectDate, in yyyy-MM form, is the shared state: initViews sets
 * it to the current month and calls autoRefresh, so the first load runs through the refresh
 * listener. Each response is parsed with fastjson. Success fills the lines, while a login failure,
 * an error message, an empty body or a parse error each take their own feedback path.
 */
package android.fly.com.flystation.newui.order;

import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.result.MemberOrderCountResult;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.StationModel;
import android.fly.com.flystation.widgets.myview.MyColorString;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import io.reactivex.disposables.Disposable;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class OrderStatisticsActivity extends BaseActivity {

    /**
     * Column flags for the picker's setType, in the order year, month, day, hour, minute, second,
     * so only the year and month wheels are shown.
     */
    private final boolean[] MONTH_OF_YEAR = new boolean[]{true, true, false, false, false, false};

    private SmartRefreshLayout srlContent;

    /**
     * Label echoing the selected month; loadCount fills the seven line fields below in the order
     * 1, 2, 6, 7, 3, 4, 5.
     */
    private TextView resultMonth = null;

    private TextView resultLine1 = null;

    private TextView resultLine2 = null;

    private TextView resultLine3 = null;

    private TextView resultLine4 = null;

    private TextView resultLine5 = null;

    private TextView resultLine6 = null;

    private TextView resultLine7 = null;

    private AppCompatButton btnSelectDate;

    /**
     * Month being shown, as yyyy-MM; loadCount does nothing while it is empty.
     */
    private String mSelectDate;

    public static void start(Fragment context) {
        context.startActivity(new Intent(context.getActivity(), OrderStatisticsActivity.class));
    }

    @Override
    protected void initViews() {
        resultMonth = findViewById(R.id.ResultMonth);
        resultLine1 = findViewById(R.id.ResultLine1);
        resultLine2 = findViewById(R.id.ResultLine2);
        resultLine3 = findViewById(R.id.ResultLine3);
        resultLine4 = findViewById(R.id.ResultLine4);
        resultLine5 = findViewById(R.id.ResultLine5);
        resultLine6 = findViewById(R.id.ResultLine6);
        resultLine7 = findViewById(R.id.ResultLine7);
        btnSelectDate = findViewById(R.id.btnSelectDate);
        srlContent = findViewById(R.id.srlContent);

        // Calendar months are zero-based, so this sets the first day of 2016, the earliest month
        // the picker allows. endDate stays at the current time and serves as both the upper bound
        // and the initially shown month.
        Calendar startDate = Calendar.getInstance();
        startDate.set(2016, 0, 1);

        Calendar endDate = Calendar.getInstance();
        // Formats the current time in the device locale, so the button, the label and mSelectDate
        // all start at the same month before any load.
        String monthString = TimeUtils.getNowString(new SimpleDateFormat("yyyy-MM", Locale.getDefault()));
        btnSelectDate.setText(monthString);
        resultMonth.setText(monthString);
        mSelectDate = monthString;

        btnSelectDate.setOnClickListener(view -> {
            // On confirm, the picked date is reformatted to yyyy-MM and copied into the button,
            // the label and mSelectDate before loading, so the request and the headings stay in
            // step.
            TimePickerView timePickerView = new TimePickerBuilder(getThis(), (date, v) -> {
            String selText = TimeUtils.date2String(date, "yyyy-MM");
            btnSelectDate.setText(selText);
            resultMonth.setText(selText);
            mSelectDate = selText;
            loadCount();
            }).setType(MONTH_OF_YEAR)
                    .setDate(endDate)
                    .setRangDate(startDate, endDate)
                    .setLabel("年","月","日",null,null,null)
                    .build();

            timePickerView.show();
        });

        // Only pull-down refresh is used; there is no paging to load more.
        srlContent.setEnableLoadMore(false);
        srlContent.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadCount();
            }
        });

        // Starts the refresh animation and fires onRefresh, which performs the first loadCount for
        // the current month.
        srlContent.autoRefresh();
    }

    public void loadCount() {
        if (StringUtils.isEmpty(mSelectDate)) {
            return;
        }

        // Parses the yyyy-MM value back to millis and reformats it, giving the year as four digits
        // and the month as two, with a leading zero for months below 10.
        long millins = TimeUtils.string2Millis(mSelectDate, "yyyy-MM");
        String year = TimeUtils.millis2String(millins, "yyyy");
        String month = TimeUtils.millis2String(millins, "MM");

        StationModel.getInstance().getMemberOrderCount(year, month).subscribe(new ToastObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onFinish() {
                srlContent.finishRefresh();
            }

            @Override
            public void onNext(String returnText) {
                // An empty body is treated as a network failure, and nothing is parsed.
                if (StringUtils.isEmpty(returnText)) {
                    showNetworkFail();
                    return;
                }
                try {
                    final MemberOrderCountResult result = JSON.parseObject(returnText, MemberOrderCountResult.class);
                    if (result.isSuccess()) {
                        final MemberOrderCountResult.Data data = result.getData();

                        MyColorString myColorString = new MyColorString();
                        myColorString.append("本月共有 ");
                        // Each line is built from plain text with the server figure appended in a
                        // highlight color, then set as the styled string.
                        myColorString.append(""+data.getMemberCount(), getResources().getColor(R.color.blueColor));
                        myColorString.append(" 位用户");
                        resultLine1.setText(myColorString.getString());

                        MyColorString myColorString2 = new MyColorString();
                        myColorString2.append("下单 ");
                        myColorString2.append(""+data.getOrderCount(), getResources().getColor(R.color.blueColor));
                        myColorString2.append(" 次");
                        resultLine2.setText(myColorString2.getString());

                        MyColorString myColorString6 = new MyColorString();
                        myColorString6.append("共订购桶装水 ");
                        myColorString6.append("" + data.getQuantityCount(), getResources().getColor(R.color.blueColor));
                        myColorString6.append(" 桶");

                        myColorString6.append("，平均每人 ");
                        // The average per member is quantity divided by member count, rounded
                        // half-up to two places: 7 over 3 gives 2.33, and 5 over 2 gives 2.50
                        // because the scale keeps trailing zeros. With zero members the double
                        // division would yield Infinity or NaN, which BigDecimal.valueOf rejects
                        // with NumberFormatException, so a plain 0 is shown instead.
                        if (data.getMemberCount() > 0) {
                            myColorString6.append("" + BigDecimal.valueOf(data.getQuantityCount()*1.0/data.getMemberCount()).setScale(2, RoundingMode.HALF_UP), getResources().getColor(R.color.blueColor));
                        } else {
                            myColorString6.append("0", getResources().getColor(R.color.blueColor));
                        }
                        myColorString6.append(" 桶");

                        resultLine6.setText(myColorString6.getString());

                        MyColorString myColorString7 = new MyColorString();
                        myColorString7.append("桶装水 ");
                        myColorString7.append("" + data.getCategory1Count(), getResources().getColor(R.color.blueColor));
                        myColorString7.append(" 桶");
                        myColorString7.append("，瓶装装水 ");
                        myColorString7.append("" + data.getCategory5Count(), getResources().getColor(R.color.blueColor));
                        myColorString7.append(" 件");
                        resultLine7.setText(myColorString7.getString());

                        MyColorString myColorString3 = new MyColorString();
                        myColorString3.append("飞龙雨 ");
                        myColorString3.append("" + data.getGoodsID1Count(), getResources().getColor(R.color.blueColor));
                        myColorString3.append(" 桶");
                        myColorString3.append("，山之水心 ");
                        myColorString3.append("" + data.getGoodsID3Count(), getResources().getColor(R.color.blueColor));
                        myColorString3.append(" 桶");

                        myColorString3.append("，小飞龙 ");
                        myColorString3.append("" + data.getGoodsID5Count(), getResources().getColor(R.color.blueColor));
                        myColorString3.append(" 桶");
                        myColorString3.append("，空桶 ");
                        myColorString3.append("" + data.getGoodsID54Count(), getResources().getColor(R.color.blueColor));
                        myColorString3.append(" 个");

                        resultLine3.setText(myColorString3.getString());

                        MyColorString myColorString4 = new MyColorString();
                        myColorString4.append("其中在线支付 ");
                        myColorString4.append("" + data.getQuantitycountOnlinepay(), getResources().getColor(R.color.blueColor));
                        myColorString4.append(" 桶");
                        myColorString4.append("，到付 ");
                        myColorString4.append("" + data.getQuantitycountArrivepay(), getResources().getColor(R.color.blueColor));
                        myColorString4.append(" 桶");

                        resultLine4.setText(myColorString4.getString());

                        MyColorString myColorString5 = new MyColorString();

                        myColorString5.append("共计收入 ");
                        // Total income is the only figure highlighted in red; the other counts use
                        // blue.
                        myColorString5.append("" + data.getTotalAmount(), getResources().getColor(R.color.redColor));
                        myColorString5.append(" 元");

                        resultLine5.setText(myColorString5.getString());
                    } else {
                        // A not-logged-in failure goes to noLoginCheck; any other failure shows
                        // the server's message.
                        if (result.isNoLogin()) {
                            noLoginCheck();
                        } else {
                            showShort(result.getMessage());
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON leaves the previous figures on screen and only shows the
                    // parse-failure notice.
                    e.printStackTrace();
                    showParseFail();
                }
            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_order_statistics;
    }

    @Override
    protected String getNavTitle() {
        return "订单统计";
    }
}
