/*
 * Shows a station's results for a ticket promotion. Setup binds nine text views and, after 500 ms,
 * calls loadCount, which starts the loading indicator and asks StationModel for the station
 * target. The callback stops the indicator. On Result 1 it copies each field of ResultArr into its
 * text view as a string. Result -1 leads to noLoginCheck, other results show the "Message" text,
 * and an empty reply shows a network failure.
 */
package android.fly.com.flystation.ui.common;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.MyFragment;
import android.fly.com.flystation.model.StationModel;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketPromotionStationTargetFragment extends MyFragment {

    /**
     * Each of these views shows one value from ResultArr; they are bound in onActivityCreated and
     * written only by loadCount.
     */
    private TextView cellStationName = null;
    private TextView cellTicketPromotionEventName = null;
    private TextView cellTargetAmount = null;
    private TextView cellBoughtAmount = null;
    private TextView cellBoughtRate = null;
    private TextView cellMemberCounts = null;
    private TextView cellMemberCalledCounts = null;
    private TextView cellMemberBoughtCounts = null;
    private TextView cellUpdateTime = null;

    // 建立视图
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 读取布局
        return inflater.inflate(R.layout.fg_ticket_promotion_station_target, container, false);
    }

    // 建立完成
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        boolean isActive = isFirstStart;

        // 顶部
        setNavigationTitle("水票促销成果");

        // 默认返回键
        setBackButtonDefault();

        cellStationName = (TextView) findViewById(R.id.CellStationName);
        cellTicketPromotionEventName = (TextView) findViewById(R.id.CellTicketPromotionEventName);
        cellTargetAmount = (TextView) findViewById(R.id.CellTargetAmount);
        cellBoughtAmount = (TextView) findViewById(R.id.CellBoughtAmount);
        cellBoughtRate = (TextView) findViewById(R.id.CellBoughtRate);
        cellMemberCounts = (TextView) findViewById(R.id.CellMemberCounts);
        cellMemberCalledCounts = (TextView) findViewById(R.id.CellMemberCalledCounts);
        cellMemberBoughtCounts = (TextView) findViewById(R.id.CellMemberBoughtCounts);
        cellUpdateTime = (TextView) findViewById(R.id.CellUpdateTime);


        // The request is delayed 500 ms after setup and is sent on every setup call; within this
        // class nothing else starts a reload.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                loadCount();
            }
        }, 500);
    }


////////////////////////////////////////////////////////////////////////////////////////////////////
//
// 读取
//
////////////////////////////////////////////////////////////////////////////////////////////////////

    // 读取
    public void loadCount() {

        // 读取旋转图
        loadingView.startAnimation();
        StationModel.getInstance().getTicketPromotionStationTarget(returnText -> {
            // The indicator is stopped unconditionally, before the reply is examined, so it also
            // ends for empty or unparsable replies.
            loadingView.stopAnimation();


            if (!StringUtils.isEmpty(returnText)) {

                try {
                    JSONObject obj = new JSONObject(returnText);

                    // 读取回传
                    if (obj.has("Result")) {

                        if (obj.getInt("Result") == 1) {
                            // getJSONObject throws JSONException when ResultArr is missing or is
                            // not an object. That lands in the catch below, and no message is
                            // shown.
                            JSONObject jsonObject = obj.getJSONObject("ResultArr");

                            System.out.println(jsonObject);

                            // 显示成果
                            cellStationName.setText(jsonObject.getString("StationName"));
                            cellTicketPromotionEventName.setText(jsonObject.getString("TicketPromotionEventName"));
                            cellTargetAmount.setText(jsonObject.getString("TargetAmount"));
                            cellBoughtAmount.setText(jsonObject.getString("BoughtAmount"));
                            cellBoughtRate.setText(jsonObject.getString("BoughtRate"));
                            cellMemberCounts.setText(jsonObject.getString("MemberCounts"));
                            cellMemberCalledCounts.setText(jsonObject.getString("MemberCalledCounts"));
                            cellMemberBoughtCounts.setText(jsonObject.getString("MemberBoughtCounts"));
                            cellUpdateTime.setText(jsonObject.getString("UpdateTime"));

                        } else if (obj.getInt("Result") == -1) {
                            // 检查提示重新登录
                            noLoginCheck();

                        } else {
                            // Here the failure text is read from "Message", while the member list
                            // reads it from "List".
                            dropHUD.showFailText(obj.getString("Message"));
                        }
                    }

                } catch (JSONException e) {
                    // Parse errors are only printed, so the screen keeps whatever it showed
                    // before.
                    System.out.println(e);
                }

            } else {
                dropHUD.showNetworkFail();
            }
        });
    }
}
