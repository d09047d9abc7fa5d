/*
 * Shows station score records, one per row. Each row fills fifteen text labels, each joining a
 * fixed Chinese caption to a value from StationScoreListItem. Order and star counts get a 次
 * suffix, and the return rate gets a % suffix.
 */
package android.fly.com.flystation.newui.station.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.StationScoreListItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

//水站评分MODEL适配器
public class StationScoreAdapter extends BaseQuickAdapter<StationScoreListItem, BaseViewHolder> {

    /**
     * The row layout is fixed and no initial data is passed, so items are supplied later through
     * the base adapter.
     */
    public StationScoreAdapter() {
        super(R.layout.item_recycler_station_score);
    }

    @Override
    protected void convert(BaseViewHolder helper, StationScoreListItem item) {

        // Values are joined to captions by string concatenation, so a getter that returns a null
        // object prints as the text null.
        helper.setText(R.id.CellAddDate, "生效日期：" + item.getAddDate());
        helper.setText(R.id.CellAdjustFinalScore, "综合评分：" + item.getFinalScore());
        helper.setText(R.id.CellFinishedOrderCount, "累计完成：" + item.getFinishedOrderCount() + "次");
        helper.setText(R.id.CellReturnedOrderCount, "累计退单：" + item.getReturnedOrderCount() + "次");
        // The % is appended to the value as given, without scaling, so 12.5 displays as 12.5%.
        helper.setText(R.id.CellStationReturnRate, "累计退单率：" + item.getReturnRate() + "%");
        helper.setText(R.id.CellReturnRatePunish, "退单率扣分：" + item.getReturnRatePunish());
        helper.setText(R.id.CellOrderEvaluationScore, "加权客户评分：" + item.getOrderEvaluationScore());
        helper.setText(R.id.CellOrderEvaluationCount, "累计评价次数：" + item.getOrderEvaluationCount() + "次");
        helper.setText(R.id.CellCountStar5, "累计五星好评：" + item.getCountStar5() + "次");
        helper.setText(R.id.CellCountStar4, "累计四星好评：" + item.getCountStar4() + "次");
        helper.setText(R.id.CellCountStar3, "累计三星差评：" + item.getCountStar3() + "次");
        helper.setText(R.id.CellCountStar2, "累计二星差评：" + item.getCountStar2() + "次");
        helper.setText(R.id.CellCountStar1, "累计一星差评：" + item.getCountStar1() + "次");
        helper.setText(R.id.CellStartTime, "开始日期：" + item.getStartDate());
        helper.setText(R.id.CellEndTime, "结束日期：" + item.getEndDate());
    }
}
