/*
 * Shows one station's daily fund report for a date picked with three single-select pickers for
 * year, month and day. Each picker calls loadCount when its popup closes, and one extra call runs
 * 500 ms after setup. loadCount joins the three selected titles into a date and posts it with the
 * user's token. The reply arrives in loadCountCall. On a result of 1 it writes fifteen amounts
 * into a table of three rows (XJ, YJHK, Total) by five columns (FromLeft, TotalIn, TotalOut,
 * TotalFreeze, ToLeft); otherwise it drops the user for a login check or shows the server message.
 */
package android.fly.com.flystation.station;

import android.content.ContentValues;
import android.fly.com.flystation.R;
import android.fly.com.flystation.widgets.myui.MyButton;
import android.fly.com.flystation.myui.MyFragment;
import android.fly.com.flystation.widgets.myview.PopView;
import android.fly.com.flystation.widgets.myview.SelectView;
import android.fly.com.flystation.widgets.myview.SelectViewListener;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StationStatisticsDaily extends MyFragment {

    private SelectView yearSelectView = null;
    private SelectView monthSelectView = null;
    private SelectView daySelectView = null;
    /**
     * Label above the table that echoes the picked date in year-month-day form; it is set again on
     * every successful reply.
     */
    private TextView resultMonth = null;;
    /**
     * The five cells of each row map in order to the FromLeft, TotalIn, TotalOut, TotalFreeze and
     * ToLeft amounts of the reply. Rows XJ and YJHK take the keys ending in Amount1 and Amount2,
     * and row Total takes the keys ending in Total.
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

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.station_statistics_daily,container,false);
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Table cells are looked up only on the first start, and on later calls the fields keep
        // the views found then. The title, resultMonth and the three pickers are set up again on
        // every call.
        if(isFirstStart){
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
        }

        setNavigationTitle("水站资金日报表");
        setBackButtonDefault();

        resultMonth = (TextView) findViewById(R.id.ResultMonth);

        ContentValues nowTime = myFunc.getNowTime();

        yearSelectView = (SelectView) findViewById(R.id.YearSelectView);
        List<String> yearList = new ArrayList<String>();
        int year = nowTime.getAsInteger("year");
        // Years run from the current one down to 2016, newest first; in 2018 the list is 2018年,
        // 2017年, 2016年. The 年 suffix is stripped again when the date is built.
        while (year >= 2016) {
            yearList.add(year + "年");
            year--;
        }
        yearSelectView.itemTitleArr = yearList;
        yearSelectView.itemPopTitle = "请选择年";
        yearSelectView.itemPerRowBtnCount = 1;
        yearSelectView.itemTitleMinWidth = 50;
        // All three pickers show their choices in this one shared PopView.
        yearSelectView.itemPopView = (PopView) findViewById(R.id.PopView);
        yearSelectView.setSingleSelect();
        yearSelectView.reloadData();
        yearSelectView.itemTitleLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        yearSelectView.setSelectViewListener(new SelectViewListener() {
            @Override public boolean selectViewItemAllowClick(MyButton linkBtn) { return true; }
            @Override public void selectViewItemSelectedChange() { }
            @Override public void selectViewPopViewWillShow() { }
            @Override public void selectViewPopViewDidShow() { }
            @Override public void selectViewPopViewWillHidden() { }
            // Reloads every time the popup closes, whether or not the selection changed.
            @Override public void selectViewPopViewDidHidden() { loadCount(); }
        });

        monthSelectView = (SelectView) findViewById(R.id.MonthSelectView);
        monthSelectView.itemTitleArr = myFunc.strArrToList(new String[]{"01月", "02月", "03月", "04月", "05月", "06月", "07月", "08月", "09月", "10月", "11月", "12月"});
        monthSelectView.itemPopTitle = "请选择月";
        monthSelectView.itemPerRowBtnCount = 1;
        monthSelectView.itemTitleMinWidth = 50;
        monthSelectView.itemPopView = (PopView) findViewById(R.id.PopView);
        monthSelectView.setSingleSelect();
        monthSelectView.reloadData();
        monthSelectView.itemTitleLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        monthSelectView.setSelectViewListener(new SelectViewListener() {
            @Override public boolean selectViewItemAllowClick(MyButton linkBtn) { return true; }
            @Override public void selectViewItemSelectedChange() { }
            @Override public void selectViewPopViewWillShow() { }
            @Override public void selectViewPopViewDidShow() { }
            @Override public void selectViewPopViewWillHidden() { }
            @Override public void selectViewPopViewDidHidden() { loadCount(); }
        });
        // selection is by zero-based item index
        monthSelectView.selectItem(myFunc.strArrToList(new String[]{(nowTime.getAsInteger("month") - 1) + ""}));

        // first load once the pickers have their initial selection
        myHandler.postDelayed(new Runnable(){
            public void run() {
                // The day picker is configured only after this runnable is posted, so this first
                // load relies on the delay to see the day picker's selection.
                loadCount();
            }
        }, 500);

        daySelectView = (SelectView) findViewById(R.id.DaySelectView);
        daySelectView.itemTitleArr = myFunc.strArrToList(new String[]{"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31"});
        daySelectView.itemPopTitle = "请选择日";
        daySelectView.itemPerRowBtnCount = 1;
        daySelectView.itemTitleMinWidth = 50;
        daySelectView.itemPopView = (PopView) findViewById(R.id.PopView);
        daySelectView.setSingleSelect();
        daySelectView.reloadData();
        daySelectView.itemTitleLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        daySelectView.setSelectViewListener(new SelectViewListener() {
            @Override public boolean selectViewItemAllowClick(MyButton linkBtn) { return true; }
            @Override public void selectViewItemSelectedChange() { }
            @Override public void selectViewPopViewWillShow() { }
            @Override public void selectViewPopViewDidShow() { }
            @Override public void selectViewPopViewWillHidden() { }
            @Override public void selectViewPopViewDidHidden() { loadCount(); }
        });
        // Today's day becomes a zero-based index: on the 7th, index 6 selects the title 07.
        daySelectView.selectItem(myFunc.strArrToList(new String[]{(nowTime.getAsInteger("day") - 1) + ""}));
    }

    /**
     * Builds the request from the current selections and hands it to apiRequest.post, naming
     * loadCountCall as the string that receives the reply. Any exception, such as a picker with no
     * selected title, is swallowed, so nothing is sent and the spinner is not started.
     */
    public void loadCount(){
        try {
            ContentValues postArr = new ContentValues();
            postArr.put("MainUrl", "https://api.watersite.example/");
            postArr.put("LessUrl", "https://api.watersite.example/");
            postArr.put("ScriptPath", "api/station/StationStatisticsDaily.php");
            postArr.put("Token", user.detail().getAsString("Token"));
            // Titles 2018年, 03月 and 07 give TodayTime 2018-03-07. Day titles carry no suffix, so
            // they are used as they stand.
            postArr.put("TodayTime", yearSelectView.itemSelectedTitleArr().get(0).replace("年", "") + "-" + monthSelectView.itemSelectedTitleArr().get(0).replace("月", "") + "-" + daySelectView.itemSelectedTitleArr().get(0));

            // The spinner started here is stopped at the start of loadCountCall's runnable,
            // whether the reply is empty or not.
            loadingView.startAnimation();
            apiRequest.post(postArr, "loadCountCall");
        } catch (Exception e) { }
    }

    /**
     * Receives the raw reply text and applies it inside a runnable posted to myHandler, where the
     * views are updated. returnText is final so the runnable can read it.
     */
    public void loadCountCall(ContentValues postArr, final String returnText){
        myHandler.post(new Runnable(){
            public void run() {
                loadingView.stopAnimation();

                // An empty reply is shown as a network failure. A reply without a Result key
                // changes nothing beyond stopping the spinner.
                if(returnText.length() != 0){
                    try {
                        JSONObject json = new JSONObject(returnText);
                        if (json.has("Result")){
                            if(json.getInt("Result") == 1){
                                if(json.has("RowUser")){
                                    JSONObject RowUser = json.getJSONObject("RowUser");
                                    // Refreshes the stored user data whenever the reply carries a
                                    // RowUser object.
                                    user.writeUserDic(RowUser);
                                }

                                // getJSONObject and getString throw JSONException when a key is
                                // missing. The catch below only prints it, so cells filled before
                                // the missing key keep their new values and the rest keep their
                                // old ones.
                                JSONObject ResultArr = json.getJSONObject("ResultArr");

                                // The label is built from the pickers as they stand when the reply
                                // arrives, in the same year-month-day form as the request.
                                resultMonth.setText(yearSelectView.itemSelectedTitleArr().get(0).replace("年", "") + "-" + monthSelectView.itemSelectedTitleArr().get(0).replace("月", "") + "-" + daySelectView.itemSelectedTitleArr().get(0));

                                resultXJ1.setText(ResultArr.getString("FromLeft_Amount1"));
                                resultXJ2.setText(ResultArr.getString("TotalIn_Amount1"));
                                resultXJ3.setText(ResultArr.getString("TotalOut_Amount1"));
                                resultXJ4.setText(ResultArr.getString("TotalFreeze_Amount1"));
                                resultXJ5.setText(ResultArr.getString("ToLeft_Amount1"));

                                resultYJHK1.setText(ResultArr.getString("FromLeft_Amount2"));
                                resultYJHK2.setText(ResultArr.getString("TotalIn_Amount2"));
                                resultYJHK3.setText(ResultArr.getString("TotalOut_Amount2"));
                                resultYJHK4.setText(ResultArr.getString("TotalFreeze_Amount2"));
                                resultYJHK5.setText(ResultArr.getString("ToLeft_Amount2"));

                                resultTotal1.setText(ResultArr.getString("FromLeft_Total"));
                                resultTotal2.setText(ResultArr.getString("TotalIn_Total"));
                                resultTotal3.setText(ResultArr.getString("TotalOut_Total"));
                                resultTotal4.setText(ResultArr.getString("TotalFreeze_Total"));
                                resultTotal5.setText(ResultArr.getString("ToLeft_Total"));
                            }else if(json.getInt("Result") == -1){
                                // A result of -1 drops the stored user data before the login check
                                // runs.
                                user.clearUserDic();
                                user.checkLogin(fragmentManager);
                            }else{
                                // Any other result shows the server's Message text. If Message is
                                // absent, getString throws and the catch below only prints the
                                // exception.
                                dropHUD.showFailText(json.getString("Message"));
                            }
                        }
                    } catch (JSONException e){
                        System.out.println(e);
                    }
                }else {
                    dropHUD.showNetworkFail();
                }
            }
        });
    }
}
