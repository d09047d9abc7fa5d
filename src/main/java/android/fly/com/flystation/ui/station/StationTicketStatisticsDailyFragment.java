/*
 * Shows ticket income for one day or one month as a list of named rows, each with a count and an
 * amount, plus totals. An options picker switches mSelectType between day mode (0) and month mode
 * (1). The mode sets both the date picker columns and the format of currentDateTime. The two
 * picker callbacks and the query button all call loadCount with these two shared fields. loadCount
 * maps the mode to the request's type value, and loadCountCall rebuilds the rows and sums from the
 * ResultArr array. The first load runs 500 ms after onActivityCreated with today's date.
 */
package android.fly.com.flystation.ui.station;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.MyFragment;
import android.fly.com.flystation.model.StationModel;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

@SuppressWarnings("FieldCanBeLocal")
public class StationTicketStatisticsDailyFragment extends MyFragment {


    /**
     * Labels indexed by mSelectType: index 0 is day mode and index 1 is month mode.
     */
    private final String[] mSelectTypes = {"按日统计", "按月统计"};
    private final boolean[] DAY_OF_MONTH = new boolean[]{true, true, true, false, false, false};
    /**
     * Picker column flags in the order year, month, day, hour, minute, second; month mode hides
     * the day column.
     */
    private final boolean[] MONTH = new boolean[]{true, true, false, false, false, false};

    private TextView resultMonth;
    private LinearLayout lineList;
    private TextView totalQuantity;
    private TextView totalAmount;
    private AppCompatButton btnSelectDateType;
    private AppCompatButton btnSelectDate;

    /**
     * 0 means day mode and 1 means month mode. It must stay in step with the format of
     * currentDateTime, yyyy-MM-dd for 0 and yyyy-MM for 1, because the type switch parses
     * currentDateTime with the previous mode's pattern.
     */
    private int mSelectType = 0;
    private String currentDateTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_station_ticket_statistics_daily, container, false);
    }

    @Override
    public void onActivityCreated(Bundle paramBundle) {
        super.onActivityCreated(paramBundle);

        setNavigationTitle("水票收入统计表");
        setBackButtonDefault();

        // Views are looked up only on the first start; later calls reuse the stored fields.
        if (isFirstStart) {
            resultMonth = (TextView) findViewById(R.id.ResultMonth);
            lineList = (LinearLayout) findViewById(R.id.LineList);
            totalQuantity = (TextView) findViewById(R.id.TotalQuantity);
            totalAmount = (TextView) findViewById(R.id.TotalAmount);
            btnSelectDateType = (AppCompatButton) findViewById(R.id.btnSelectDateType);
            btnSelectDate = (AppCompatButton) findViewById(R.id.btnSelectDate);
        }

        btnSelectDateType.setText(mSelectTypes[0]);

        Calendar startDate = Calendar.getInstance();
        startDate.set(2016, 0, 1);  //时间下限
        Calendar today = Calendar.getInstance();

        currentDateTime = TimeUtils.getNowString(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
        btnSelectDate.setText(currentDateTime);

        btnSelectDate.setOnClickListener(view -> {
            // Both the picker columns and the output pattern are read from mSelectType when the
            // picker opens, so a pick in month mode becomes yyyy-MM and a pick in day mode becomes
            // yyyy-MM-dd.
            boolean[] dateType = mSelectType == 0 ? DAY_OF_MONTH : MONTH;
            new TimePickerBuilder(getActivity(), (date, v) -> {
                String newDate = TimeUtils.date2String(date, mSelectType == 0 ? "yyyy-MM-dd" : "yyyy-MM");
                currentDateTime = newDate;
                btnSelectDate.setText(newDate);
                resultMonth.setText(newDate);
                loadCount(mSelectType, newDate);
            }).setType(dateType).setDate(today).setRangDate(startDate, today).setLabel("年", "月", "日", null, null, null).build().show();
        });



        btnSelectDateType.setOnClickListener(v -> {
            //条件选择器
            OptionsPickerView pvOptions = new OptionsPickerBuilder(getActivity(), (options1, option2, options3, v1) -> {
                //返回的分别是三个级别的选中位置

                String selectText = mSelectTypes[options1];

                btnSelectDateType.setText(selectText);
                // Only reformat the date when the type actually changes
                int previousType = mSelectType;
                mSelectType = options1;
                // On a mode change, the stored date is parsed with the old pattern and printed
                // with the new one. A yyyy-MM-dd value becomes its yyyy-MM month. Going back, a
                // yyyy-MM value becomes the first day of that month, because a month alone parses
                // to day 01. Choosing the same mode keeps the date as it is.
                if (options1 != previousType) {
                    if (options1 == 0) {
                        currentDateTime = TimeUtils.millis2String(TimeUtils.string2Millis(currentDateTime, "yyyy-MM"), "yyyy-MM-dd");
                    } else {
                        currentDateTime = TimeUtils.millis2String(TimeUtils.string2Millis(currentDateTime, "yyyy-MM-dd"), "yyyy-MM");
                    }
                }
                btnSelectDate.setText(currentDateTime);
                loadCount(mSelectType, currentDateTime);

            }).build();


            pvOptions.setTitleText("请选择日期类型");
            pvOptions.setPicker(Arrays.asList(mSelectTypes));
            pvOptions.show();
        });

        // The query button reloads with the current mode and date without changing either.
        findViewById(R.id.SelectButton).setOnClickListener(view -> loadCount(mSelectType, currentDateTime));

        postDelayed(() -> loadCount(mSelectType, currentDateTime), 500);
    }


    public void loadCount(int status, String todayTime) {
        Timber.i("loadCount:type:%d,todayTime:%s", status, todayTime);
        loadingView.startAnimation();
        // Mode 1 is sent as request type 2, and any other mode is sent as type 1.
        StationModel.getInstance().getStationTicketStatisticsDaily(status == 1 ? 2 : 1, todayTime,
                returnText -> {
                    loadingView.stopAnimation();
                    loadCountCall(returnText);
                });
    }


    private void loadCountCall(final String returnText) {
        if (!StringUtils.isEmpty(returnText)) {
            try {
                JSONObject jsonObject = new JSONObject(returnText);
                if (jsonObject.has("Result")) {
                    if (jsonObject.getInt("Result") == 1) {

                        JSONArray jsonArray = jsonObject.getJSONArray("ResultArr");
                        // Old rows are removed first, so each successful reply replaces the list
                        // instead of adding to it.
                        lineList.removeAllViews();
                        int TotalCount = 0;
                        double TotalAmount = 0;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            View lineView = mInflater.inflate(R.layout.station_ticket_statistics_daily_cell, null, false);

                            TextView rowName = lineView.findViewById(R.id.CellName);
                            TextView rowQuantity = lineView.findViewById(R.id.CellQuantity);
                            TextView rowAmount = lineView.findViewById(R.id.CellAmount);

                            JSONObject items = jsonArray.getJSONObject(i);

                            rowName.setText(items.getString("Name"));
                            rowQuantity.setText(items.getString("Count"));
                            rowAmount.setText(items.getString("Amount"));

                            // Totals are summed from the same fields shown in each row: rows with
                            // Count 2 and 3 and Amount 10.5 and 4 give totals of 5 and 14.5. Count
                            // must parse as an int and Amount as a double, or the loop stops with
                            // a JSONException.
                            TotalCount += items.getInt("Count");
                            TotalAmount += items.getDouble("Amount");

                            lineList.addView(lineView);
                        }

                        totalQuantity.setText(String.valueOf(TotalCount));
                        // String.valueOf on a double always prints a decimal part, so a whole sum
                        // shows as, for example, 14.0.
                        totalAmount.setText(String.valueOf(TotalAmount));

                    } else if (jsonObject.getInt("Result") == -1) {
                        noLoginCheck();
                    } else {
                        dropHUD.showFailText(jsonObject.getString("Message"));
                    }
                }
            } catch (JSONException je) {
                // On a JSONException the rows already added stay, and the totals keep their
                // previous text because they are set only after the loop.
                System.out.println(TAG + "：接收-" + je);
            }
        } else {
            dropHUD.showNetworkFail();
        }
    }


}
