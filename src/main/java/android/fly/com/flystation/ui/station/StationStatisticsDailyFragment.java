/*
 * Shows a station fund report for one day as a grid of fifteen amount cells. Each
 * onActivityCreated sets today's date, requests that day after a 500 ms delay, and wires a date
 * picker limited to the range from 2016 through today; picking a date reloads the report.
 * loadCount starts the loading view and hands the reply to loadCountCall. loadCountCall fills the
 * cells from the ResultArr object or reports login, server or network failures. A cell keeps its
 * old text whenever a reply does not fill it.
 */
package android.fly.com.flystation.ui.station;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.MyFragment;
import android.fly.com.flystation.model.StationModel;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class StationStatisticsDailyFragment extends MyFragment {

    private AppCompatButton btnSelectDate;
    /**
     * Picker column flags in the order year, month, day, hour, minute, second; only year, month
     * and day are shown.
     */
    private final boolean[] DAY_OF_MONTH = new boolean[]{true, true, true, false, false, false};

    private TextView resultMonth = null;

    /**
     * The XJ fields take keys ending in Amount1, the YJHK fields take keys ending in Amount2, and
     * the Total fields take keys ending in Total. Within each group, suffixes 1 to 5 follow
     * FromLeft, TotalIn, TotalOut, TotalFreeze and ToLeft.
     */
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


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_station_statistics_daily, container, false);
    }

    @Override
    public void onActivityCreated(Bundle paramBundle) {
        super.onActivityCreated(paramBundle);

        // Views are looked up only on the first start; later calls reuse the stored fields, while
        // the title, date and listeners below are set again on every call.
        if (isFirstStart) {

            resultXJ1 = (TextView) findViewById(R.id.CellXJ1);
            resultXJ2 = (TextView) findViewById(R.id.CellXJ2);
            resultXJ3 = (TextView) findViewById(R.id.CellXJ3);
            resultXJ4 = (TextView) findViewById(R.id.CellXJ4);
            resultXJ5 = (TextView) findViewById(R.id.CellXJ5);

            resultYJHK1 = (TextView) findViewById(R.id.CellYJHK1);
            resultYJHK2 = (TextView) findViewById(R.id.CellYJHK2);
            resultYJHK3 = (TextView) findViewById(R.id.CellYJHK3);
            resultYJHK4 = (TextView) findViewById(R.id.CellYJHK4);
            resultYJHK5 = (TextView) findViewById(R.id.CellYJHK5);

            resultTotal1 = (TextView) findViewById(R.id.CellTotal1);
            resultTotal2 = (TextView) findViewById(R.id.CellTotal2);
            resultTotal3 = (TextView) findViewById(R.id.CellTotal3);
            resultTotal4 = (TextView) findViewById(R.id.CellTotal4);
            resultTotal5 = (TextView) findViewById(R.id.CellTotal5);

            resultMonth = (TextView) findViewById(R.id.ResultMonth);

            btnSelectDate = (AppCompatButton) findViewById(R.id.btnSelectDate);
        }


        setNavigationTitle("水站资金日报表");
        setBackButtonDefault();

        String currentDateTime = TimeUtils.getNowString(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
        resultMonth.setText(currentDateTime);
        btnSelectDate.setText(currentDateTime);

        // The first load waits 500 ms and uses the date text captured on this call.
        postDelayed(() -> loadCount(currentDateTime), 500);


        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so 0 here is January; the picker range runs from this
        // date to the moment today was created.
        startDate.set(2016, 0, 1);  //时间下限
        Calendar today = Calendar.getInstance();

        btnSelectDate.setOnClickListener(view -> new TimePickerBuilder(getActivity(), (date, v) -> {
            // The picked date uses the same yyyy-MM-dd pattern as the initial one, so the label,
            // the button text and the request parameter all match.
            String newDate = TimeUtils.date2String(date, "yyyy-MM-dd");
            btnSelectDate.setText(newDate);
            resultMonth.setText(newDate);
            loadCount(newDate);
        }).setType(DAY_OF_MONTH).setDate(today).setRangDate(startDate, today).setLabel("年","月","日",null,null,null).build().show());
    }


    /**
     * todayTime is the report day in yyyy-MM-dd form; the reply arrives through the callback,
     * which stops the loading view before parsing.
     */
    public void loadCount(String todayTime) {
        loadingView.startAnimation();
        StationModel.getInstance().getStationStatisticsDaily(todayTime,
                returnText -> {
                    loadingView.stopAnimation();
                    loadCountCall(returnText);
                });
    }

    private void loadCountCall(final String returnText) {
        if (!StringUtils.isEmpty(returnText)) {
            try {
                JSONObject jsonObject = new JSONObject(returnText);
                // A reply without a Result key changes nothing on screen. Result 1 fills the grid,
                // -1 goes to the login check, and any other value shows the Message text.
                if (jsonObject.has("Result")) {
                    if (jsonObject.getInt("Result") == 1) {
                        JSONObject items = jsonObject.getJSONObject("ResultArr");

                        resultXJ1.setText(items.getString("FromLeft_Amount1"));
                        resultXJ2.setText(items.getString("TotalIn_Amount1"));
                        resultXJ3.setText(items.getString("TotalOut_Amount1"));
                        resultXJ4.setText(items.getString("TotalFreeze_Amount1"));
                        resultXJ5.setText(items.getString("ToLeft_Amount1"));

                        resultYJHK1.setText(items.getString("FromLeft_Amount2"));
                        resultYJHK2.setText(items.getString("TotalIn_Amount2"));
                        resultYJHK3.setText(items.getString("TotalOut_Amount2"));
                        resultYJHK4.setText(items.getString("TotalFreeze_Amount2"));
                        resultYJHK5.setText(items.getString("ToLeft_Amount2"));


                        resultTotal1.setText(items.getString("FromLeft_Total"));
                        resultTotal2.setText(items.getString("TotalIn_Total"));
                        resultTotal3.setText(items.getString("TotalOut_Total"));
                        resultTotal4.setText(items.getString("TotalFreeze_Total"));
                        resultTotal5.setText(items.getString("ToLeft_Total"));

                    } else if (jsonObject.getInt("Result") == -1) {
                        noLoginCheck();
                    } else {
                        dropHUD.showFailText(jsonObject.getString("Message"));
                    }
                }
            } catch (JSONException je) {
                // A parse error or a missing key is only printed; cells already set in this pass
                // keep their new text and the rest keep the old.
                System.out.println(je);
            }
        } else {
            dropHUD.showNetworkFail();
        }
    }
}
