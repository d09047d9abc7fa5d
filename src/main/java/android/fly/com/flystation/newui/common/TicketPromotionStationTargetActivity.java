/*
 * Shows one station's results for a ticket promotion: event name, target and bought amounts,
 * bought rate, member counts and update time. initViews binds the nine text views and schedules
 * loadCount half a second later. loadCount fetches the figures as a JSON string and copies each
 * field of the ResultArr object into its view.
 */
package android.fly.com.flystation.newui.common;

import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.StationModel;
import android.widget.TextView;

import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketPromotionStationTargetActivity extends BaseActivity {
    private TextView cellStationName = null;
    private TextView cellTicketPromotionEventName = null;
    private TextView cellTargetAmount = null;
    private TextView cellBoughtAmount = null;
    private TextView cellBoughtRate = null;
    private TextView cellMemberCounts = null;
    private TextView cellMemberCalledCounts = null;
    private TextView cellMemberBoughtCounts = null;
    private TextView cellUpdateTime = null;

    /**
     * Starts the screen from the given context. The caller shown here passes an activity, so no
     * new-task flag is added.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, TicketPromotionStationTargetActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        cellStationName = (TextView) findViewById(R.id.CellStationName);
        cellTicketPromotionEventName = (TextView) findViewById(R.id.CellTicketPromotionEventName);
        cellTargetAmount = (TextView) findViewById(R.id.CellTargetAmount);
        cellBoughtAmount = (TextView) findViewById(R.id.CellBoughtAmount);
        cellBoughtRate = (TextView) findViewById(R.id.CellBoughtRate);
        cellMemberCounts = (TextView) findViewById(R.id.CellMemberCounts);
        cellMemberCalledCounts = (TextView) findViewById(R.id.CellMemberCalledCounts);
        cellMemberBoughtCounts = (TextView) findViewById(R.id.CellMemberBoughtCounts);
        cellUpdateTime = (TextView) findViewById(R.id.CellUpdateTime);
        // The first load runs 500 ms after the views are bound, not immediately.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                loadCount();
            }
        }, 500);
    }

    public void loadCount() {
        // Each showLoading here is paired with hideLoading in onFinish.
        showLoading();
        StationModel.getInstance().getTicketPromotionStationTarget().subscribe(new ToastObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onNext(String returnText) {
                try {
                    JSONObject jsonObject = new JSONObject(returnText);
                    // A reply without a Result key leaves every view unchanged.
                    if (jsonObject.has("Result") == true) {
                        if (jsonObject.getInt("Result") == 1) {
                            // If ResultArr or any key below it is missing, a JSONException is
                            // thrown. Views set before the missing key keep their new text, and
                            // later views keep their old text.
                            JSONObject jsonObjectResultArr = jsonObject.getJSONObject("ResultArr");
                            System.out.println(jsonObjectResultArr);
                            cellStationName.setText(jsonObjectResultArr.getString("StationName"));
                            cellTicketPromotionEventName.setText(jsonObjectResultArr.getString("TicketPromotionEventName"));
                            // Values are shown exactly as the server sends them. getString turns
                            // numeric fields into text and applies no formatting.
                            cellTargetAmount.setText(jsonObjectResultArr.getString("TargetAmount"));
                            cellBoughtAmount.setText(jsonObjectResultArr.getString("BoughtAmount"));
                            cellBoughtRate.setText(jsonObjectResultArr.getString("BoughtRate"));
                            cellMemberCounts.setText(jsonObjectResultArr.getString("MemberCounts"));
                            cellMemberCalledCounts.setText(jsonObjectResultArr.getString("MemberCalledCounts"));
                            cellMemberBoughtCounts.setText(jsonObjectResultArr.getString("MemberBoughtCounts"));
                            cellUpdateTime.setText(jsonObjectResultArr.getString("UpdateTime"));
                        } else if (jsonObject.getInt("Result") == -1) {
                            noLoginCheck();
                        } else {
                            // Any other Result value is treated as an error, and its server
                            // message is shown as a short toast.
                            showShort(jsonObject.getString("Message"));
                        }
                    }
                } catch (JSONException e) {
                    // A parse error is only printed, and the screen shows no message.
                    System.out.println(e);
                }
            }
        });
    }

    @Override
    protected String getNavTitle() {
        return "水票促销成果";
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_ticket_promotion_station_target;
    }
}
