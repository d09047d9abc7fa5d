/*
 * Shows daily delivery score rows with the date, order counts and star counts of a
 * StationWorkerScoreLastDayListItem. The worker's name is resolved by matching the item's user ID
 * against the stationWorkers list supplied through setStationWorkers. That list must be set before
 * rows bind, because the setter does not refresh rows already drawn.
 */
package android.fly.com.flystation.newui.station.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.StationUserListItem;
import android.fly.com.flystation.data.StationWorkerScoreLastDayListItem;

import com.blankj.utilcode.util.CollectionUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

//水站评分配送记录  MODEL适配器
public class StationScoreDeliveryDailyAdapter  extends BaseQuickAdapter<StationWorkerScoreLastDayListItem, BaseViewHolder> {

    /**
     * The workers used only to look up display names. It may be null until the setter runs.
     */
    private List<StationUserListItem> stationWorkers;

    public StationScoreDeliveryDailyAdapter() {
        super(R.layout.item_recycler_station_score_delivery_daily);
    }

    @Override
    protected void convert(BaseViewHolder helper, StationWorkerScoreLastDayListItem item) {

        // The row's date label shows the item's end date.
        helper.setText(R.id.CellAddDate, "日期：" + item.getEndDate());
        helper.setText(R.id.CellFinishedOrderCount, "完成订单：" + item.getFinishedOrderCount());
        helper.setText(R.id.CellReturnedOrderCount, "退单：" + item.getReturnedOrderCount());
        helper.setText(R.id.CellOrderEvaluationCount, "客户评价：" + item.getOrderEvaluationCount() + "次");
        helper.setText(R.id.CellCountStar5, "五星好评：" + item.getCountStar5() + "次");
        helper.setText(R.id.CellCountStar4, "四星好评：" + item.getCountStar4() + "次");
        helper.setText(R.id.CellCountStar3, "三星差评：" + item.getCountStar3() + "次");
        helper.setText(R.id.CellCountStar2, "二星差评：" + item.getCountStar2() + "次");
        helper.setText(R.id.CellCountStar1, "一星差评：" + item.getCountStar1() + "次");
        helper.setText(R.id.tvUserName, createUserName(item.getUserID()));
    }

    /**
     * Returns -- when the list is null or empty or when no worker matches. Otherwise it returns
     * the first worker whose int ID equals the parsed userID, so "12" finds the worker with ID 12.
     * A non-numeric or null userID makes Integer.parseInt throw.
     */
    private String createUserName(String userID) {
        if (CollectionUtils.isEmpty(stationWorkers)) return "--";
        for (StationUserListItem item : stationWorkers) {
            if (item.getId() == Integer.parseInt(userID)) return item.getName();
        }
        return "--";
    }

    /**
     * Stores the reference without notifying, so names change only when rows are next bound.
     */
    public void setStationWorkers(List<StationUserListItem> stationWorkers) {
        this.stationWorkers = stationWorkers;
    }
}
