/*
 * Shows income statistics for one day or one month. A type picker and a date picker set the
 * period, and each choice, the query button and a delayed first load all call loadCount. loadCount
 * sends the period to StationModel, then rebuilds one row per returned entry and recomputes the
 * count and amount totals. All listeners share mSelectType and currentDateTime, and
 * currentDateTime's format must match the type: yyyy-MM-dd for daily, yyyy-MM for monthly.
 */
package android.fly.com.flystation.newui.account;

import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.StationModel;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.TimeUtils;

import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class AccountStationTicketStatisticsDailyActivity extends BaseActivity {
    private AppCompatButton btnSelectDateType;
    private AppCompatButton btnSelectDate;
    /**
     * Labels for the type picker; the chosen index becomes mSelectType, so index 0 means daily and
     * 1 means monthly.
     */
    private final String[] mSelectTypes = new String[]{"按日统计", "按月统计"};
    /**
     * Picker column flags in the order year, month, day, hour, minute, second; this set shows
     * year, month and day for daily selection.
     */
    private final boolean[] DAY_OF_MONTH = new boolean[]{true, true, true, false, false, false};
    /**
     * Same flag layout with only year and month shown, used when mSelectType is 1.
     */
    private final boolean[] MONTH = new boolean[]{true, true, false, false, false, false};
    private int mSelectType = 0;
    /**
     * The selected period as text, in the format tied to mSelectType; it is the value loadCount
     * sends.
     */
    private String currentDateTime;
    private TextView resultMonth;
    private LinearLayout lineList;
    private TextView totalQuantity;
    private TextView totalAmount;
    /**
     * Totals rebuilt from zero on each successful response.
     */
    private int TotalCount;
    private double TotalAmount;

    public static void start(Fragment context) {
        context.startActivity(new Intent(context.getActivity(), AccountStationTicketStatisticsDailyActivity.class));
    }

    @Override
    protected String getNavTitle() {
        return "水票收入统计表";
    }

    @Override
    protected void initViews() {
        resultMonth = findViewById(R.id.ResultMonth);
        lineList = findViewById(R.id.LineList);
        totalQuantity = findViewById(R.id.TotalQuantity);
        totalAmount = findViewById(R.id.TotalAmount);

        btnSelectDateType = findViewById(R.id.btnSelectDateType);
        btnSelectDate = findViewById(R.id.btnSelectDate);
        btnSelectDateType.setText(mSelectTypes[0]);
        // Dates can be picked from a fixed start up to the current moment, and the picker opens at
        // the current moment; Calendar months are 0-based, so month 0 is January.
        Calendar startDate = Calendar.getInstance();
        startDate.set(2016, 0, 1);
        Calendar endDate = Calendar.getInstance();
        // The activity starts in daily mode, so the initial value uses the daily format.
        currentDateTime = TimeUtils.getNowString(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
        btnSelectDate.setText(currentDateTime);
        resultMonth.setText(currentDateTime);
        btnSelectDate.setOnClickListener(view -> {
            // The column set is chosen each time the picker opens, so it follows the type in
            // effect at that moment.
            boolean[] type = mSelectType == 0 ? DAY_OF_MONTH : MONTH;
            TimePickerView pvTime = new TimePickerBuilder(getThis(), (date, v) -> {
                // The picked date is formatted to match the current type, and the statistics
                // reload at once.
                String today = TimeUtils.date2String(date, mSelectType == 0 ? "yyyy-MM-dd" : "yyyy-MM");
                currentDateTime = today;
                btnSelectDate.setText(today);
                resultMonth.setText(today);
                loadCount(mSelectType, today);
            }).setType(type)
                    .setDate(endDate)
                    .setRangDate(startDate, endDate)
                    .setLabel("年", "月", "日", null, null, null).build();
            pvTime.show();
        });
        btnSelectDateType.setOnClickListener(view -> {
            OptionsPickerView pvOptions = new OptionsPickerBuilder(getThis(), (options1, option2, options3, v) -> {
                btnSelectDateType.setText(mSelectTypes[options1]);
                int previousType = mSelectType;
                mSelectType = options1;
                if (options1 == 0 && previousType != 0) {
                    // Switching to daily reads the held value as "yyyy-MM" and widens it to the
                    // first day of that month, e.g. "2024-03" becomes "2024-03-01". Choosing the
                    // type already in effect keeps the held value as it is.
                    currentDateTime = TimeUtils.millis2String(TimeUtils.string2Millis(currentDateTime, "yyyy-MM"), "yyyy-MM-dd");
                } else if (options1 != 0 && previousType == 0) {
                    // Switching to monthly drops the day part of the held daily value and keeps
                    // its year and month.
                    currentDateTime = TimeUtils.millis2String(TimeUtils.string2Millis(currentDateTime, "yyyy-MM-dd"), "yyyy-MM");
                }
                // The type picker reloads on every confirm, even when the same type is chosen
                // again.
                btnSelectDate.setText(currentDateTime);
                loadCount(mSelectType, currentDateTime);
            }).build();
            pvOptions.setTitleText("请选择日期类型");
            pvOptions.setPicker(Arrays.asList(mSelectTypes));
            pvOptions.show();
        });
        findViewById(R.id.SelectButton).setOnClickListener(v -> loadCount(mSelectType, currentDateTime));
        // The first load runs after a 500 ms delay rather than directly inside initViews.
        postDelayed(() -> {
            loadCount(mSelectType, currentDateTime);
        }, 500);
    }

    public void loadCount(int type, String todayTime) {
        Timber.i("loadCount:type:%d,todayTime:%s", type, todayTime);
        showLoading();
        // Type 1 (monthly) is sent as 2 and any other value as 1, so daily requests use 1.
        StationModel.getInstance().getStationTicketStatisticsDaily(type == 1 ? 2 : 1, todayTime).subscribe(new ToastObserver<String>() {
            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String returnText) {
                try {
                    JSONObject jsonObject = new JSONObject(returnText);
                    // A response without Result changes nothing on screen; Result 1 replaces the
                    // rows, -1 goes to the login check, and any other value shows Message.
                    if (jsonObject.has("Result")) {
                        if (jsonObject.getInt("Result") == 1) {
                            JSONArray dataList = jsonObject.getJSONArray("ResultArr");
                            // Old rows and totals are cleared before the loop, so each response
                            // replaces the previous one instead of adding to it.
                            lineList.removeAllViews();
                            TotalCount = 0;
                            TotalAmount = 0d;
                            for (int i = 0; i < dataList.length(); i++) {
                                View itemView = getLayoutInflater().inflate(R.layout.station_ticket_statistics_daily_cell, null, false);
                                TextView CellName = itemView.findViewById(R.id.CellName);
                                TextView CellQuantity = itemView.findViewById(R.id.CellQuantity);
                                TextView CellAmount = itemView.findViewById(R.id.CellAmount);
                                JSONObject dataObject = dataList.getJSONObject(i);
                                CellName.setText(dataObject.getString("Name"));
                                CellQuantity.setText(dataObject.getString("Count"));
                                CellAmount.setText(dataObject.getString("Amount"));
                                // Count and Amount are shown as returned text but summed as int
                                // and double; for example, rows with Count 3 and 2 give a total of
                                // 5.
                                TotalCount += dataObject.getInt("Count");
                                TotalAmount += dataObject.getDouble("Amount");
                                lineList.addView(itemView);
                            }
                            totalQuantity.setText(String.valueOf(TotalCount));
                            // String.valueOf on a double keeps a decimal point, so an amount sum
                            // of 10 shows as 10.0.
                            totalAmount.setText(String.valueOf(TotalAmount));
                        } else if (jsonObject.getInt("Result") == -1) {
                            noLoginCheck();
                        } else {
                            showShort(jsonObject.getString("Message"));
                        }
                    }
                } catch (JSONException e) {
                    // A parse error midway leaves the rows already added and the previous totals
                    // text in place.
                    e.printStackTrace();
                    System.out.println(TAG + "：接收-" + e);
                }
            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.act_station_ticket_statistics_daily;
    }
}
