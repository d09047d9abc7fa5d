/*
 * Shows one day's station fund report as a grid of fifteen text cells in three rows of five. On
 * opening it shows today's date and requests that day's figures after 500 ms. The date button
 * opens a day picker limited to dates from the start of 2016 through today, and each chosen day
 * updates both labels and reloads. loadCount asks StationModel for the report as JSON text: Result
 * 1 fills the cells from ResultArr, Result -1 calls noLoginCheck, and any other code shows the
 * server's Message.
 */
package android.fly.com.flystation.newui.account;

import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.StationModel;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.TimeUtils;

import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 水站资金日报表
 */
public class AccountStationStatisticsDailyActivity extends BaseActivity {

    /**
     * Picker column switches in year, month, day, hour, minute, second order, so only the three
     * date columns appear.
     */
    private final boolean[] DAY_OF_MONTH = new boolean[]{true, true, true, false, false, false};

    /**
     * Rows: XJ cells take the _Amount1 values, YJHK cells the _Amount2 values and Total cells the
     * _Total values; columns 1 to 5 are FromLeft, TotalIn, TotalOut, TotalFreeze and ToLeft, in
     * that order.
     */
    private TextView resultMonth = null;
    private TextView resultXJ1 = null;
    private TextView resultXJ2 = null;
    private TextView resultXJ3 = null;
    private TextView resultXJ4 = null;
    private TextView resultXJ5 = null;
    private TextView resultYJHK1 = null;
    private TextView resultYJHK2 = null;
    private TextView resultYJHK3 = null;
    private TextView resultYJHK4 = null;
    private TextView resultYJHK5 = null;
    private TextView resultTotal1 = null;
    private TextView resultTotal2 = null;
    private TextView resultTotal3 = null;
    private TextView resultTotal4 = null;
    private TextView resultTotal5 = null;

    private AppCompatButton btnSelectDate;

    public static void start(Fragment context) {
        Intent intent = new Intent(context.getActivity(), AccountStationStatisticsDailyActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.act_station_statistics_daily;
    }

    @Override
    protected String getNavTitle() {
        return "水站资金日报表";
    }

    @Override
    protected void initViews() {
        resultXJ1 = findViewById(R.id.CellXJ1);
        resultXJ2 = findViewById(R.id.CellXJ2);
        resultXJ3 = findViewById(R.id.CellXJ3);
        resultXJ4 = findViewById(R.id.CellXJ4);
        resultXJ5 = findViewById(R.id.CellXJ5);

        resultYJHK1 = findViewById(R.id.CellYJHK1);
        resultYJHK2 = findViewById(R.id.CellYJHK2);
        resultYJHK3 = findViewById(R.id.CellYJHK3);
        resultYJHK4 = findViewById(R.id.CellYJHK4);
        resultYJHK5 = findViewById(R.id.CellYJHK5);

        resultTotal1 = findViewById(R.id.CellTotal1);
        resultTotal2 = findViewById(R.id.CellTotal2);
        resultTotal3 = findViewById(R.id.CellTotal3);
        resultTotal4 = findViewById(R.id.CellTotal4);
        resultTotal5 = findViewById(R.id.CellTotal5);

        resultMonth = findViewById(R.id.ResultMonth);
        btnSelectDate = findViewById(R.id.btnSelectDate);

        // Despite its name, this string holds a full day in yyyy-MM-dd form, the same format the
        // picker callback produces, so loadCount always receives one shape.
        String currYearMonth = TimeUtils.getNowString(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
        resultMonth.setText(currYearMonth);
        btnSelectDate.setText(currYearMonth);
        // Only this first load is delayed by 500 ms; loads after a pick run straight away.
        postDelayed(() -> loadCount(currYearMonth), 500);

        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so month 0 is January and the range starts on the first
        // day of 2016.
        startDate.set(2016, 0, 1);
        // endDate is captured when the views are built, so the latest selectable day is the day
        // the screen opened.
        Calendar endDate = Calendar.getInstance();

        btnSelectDate.setOnClickListener(view -> {
            // The picker is rebuilt on every click and always opens on endDate, not on the last
            // chosen day.
            TimePickerView pvTime = new TimePickerBuilder(getThis(), (date, v) -> {
                String selectDate = TimeUtils.date2String(date, "yyyy-MM-dd");
                btnSelectDate.setText(selectDate);
                resultMonth.setText(selectDate);
                loadCount(selectDate);
            }).setType(DAY_OF_MONTH)
                    .setDate(endDate)
                    .setRangDate(startDate, endDate)
                    .setLabel("年", "月", "日", null, null, null)
                    .build();
            pvTime.show();
        });
    }

    /**
     * todayTime is the day in yyyy-MM-dd form; the loading indicator stays up until onFinish runs.
     */
    public void loadCount(String todayTime) {
        showLoading();
        StationModel.getInstance()
                .getStationStatisticsDaily(todayTime)
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onFinish() {
                        hideLoading();
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Handing the subscription to addDisposable ties it to the activity's own
                        // cleanup.
                        addDisposable(disposable);
                    }

                    @Override
                    public void onNext(String returnText) {
                        try {
                            JSONObject jsonObject = new JSONObject(returnText);
                            // A reply without Result leaves every cell and label unchanged.
                            if (jsonObject.has("Result")) {
                                if (jsonObject.getInt("Result") == 1) {
                                    // getString throws JSONException if a key is missing, so cells
                                    // set before that key show the new values while later cells
                                    // keep their old ones.
                                    JSONObject resultArr = jsonObject.getJSONObject("ResultArr");
                                    resultXJ1.setText(resultArr.getString("FromLeft_Amount1"));
                                    resultXJ2.setText(resultArr.getString("TotalIn_Amount1"));
                                    resultXJ3.setText(resultArr.getString("TotalOut_Amount1"));
                                    resultXJ4.setText(resultArr.getString("TotalFreeze_Amount1"));
                                    resultXJ5.setText(resultArr.getString("ToLeft_Amount1"));

                                    resultYJHK1.setText(resultArr.getString("FromLeft_Amount2"));
                                    resultYJHK2.setText(resultArr.getString("TotalIn_Amount2"));
                                    resultYJHK3.setText(resultArr.getString("TotalOut_Amount2"));
                                    resultYJHK4.setText(resultArr.getString("TotalFreeze_Amount2"));
                                    resultYJHK5.setText(resultArr.getString("ToLeft_Amount2"));

                                    resultTotal1.setText(resultArr.getString("FromLeft_Total"));
                                    resultTotal2.setText(resultArr.getString("TotalIn_Total"));
                                    resultTotal3.setText(resultArr.getString("TotalOut_Total"));
                                    resultTotal4.setText(resultArr.getString("TotalFreeze_Total"));
                                    resultTotal5.setText(resultArr.getString("ToLeft_Total"));
                                } else if (jsonObject.getInt("Result") == -1) {
                                    // On Result -1 the cells are left untouched and noLoginCheck
                                    // handles the reply.
                                    noLoginCheck();
                                } else {
                                    showShort(jsonObject.getString("Message"));
                                }
                            }
                        } catch (JSONException e) {
                            // Parse errors only print a stack trace and show no toast.
                            e.printStackTrace();
                        }
                    }
                });
    }


}
