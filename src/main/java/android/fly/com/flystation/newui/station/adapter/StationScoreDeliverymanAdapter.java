/*
 * Shows deliveryman score records, one per row. Each row fills nineteen text labels from
 * UserScoreListItem, each a fixed Chinese caption joined to its value. Counts get a 次 suffix and
 * the four rate values get a % suffix. No values are computed; every label is plain concatenation.
 */
package android.fly.com.flystation.newui.station.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.UserScoreListItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

//配送员评分MODEL适配器
public class StationScoreDeliverymanAdapter extends BaseQuickAdapter<UserScoreListItem, BaseViewHolder> {

    public StationScoreDeliverymanAdapter() {
        super(R.layout.item_recycler_station_score_deliveryman);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserScoreListItem item) {

        // A getter returning a null object prints as the text null, because captions and values
        // are joined with +.
        helper.setText(R.id.CellAddDate, "生效日期：" + item.getAddDate());
        helper.setText(R.id.CellAdjustFinalScore, "最终服务评分：" + item.getAdjustFinalScore());
        // The timeliness value gets % appended as given, with no scaling.
        helper.setText(R.id.CellTimelinessPercentage, "金服系数：" + item.getTimelinessPercentage() + "%");
        helper.setText(R.id.CellOrderEvaluationScore, "加权客户评分：" + item.getOrderEvaluationScore());
        helper.setText(R.id.CellOrderEvaluationCount, "客户评价次数：" + item.getOrderEvaluationCount() + "次");
        helper.setText(R.id.CellFinishedOrderCount, "累计完成：" + item.getFinishedOrderCount() + "次");
        helper.setText(R.id.CellReturnedOrderCount, "累计退单：" + item.getReturnedOrderCount() + "次");
        // Three return rates appear side by side under their captions: the station's, this
        // deliveryman's and the assessed one. Each is printed with % appended as given.
        helper.setText(R.id.CellStationReturnRate, "水站退单率：" + item.getStationReturnRate() + "%");
        helper.setText(R.id.CellReturnRate, "送水员退单率：" + item.getReturnRate() + "%");
        helper.setText(R.id.CellAdjustReturnRate, "考核退单率：" + item.getAdjustReturnRate() + "%");
        helper.setText(R.id.CellAdjustReturnRatePunish, "退单率扣分：" + item.getAdjustReturnRatePunish());
        helper.setText(R.id.CellStartTime, "开始日期：" + item.getStartDate());
        helper.setText(R.id.CellEndTime, "结束日期：" + item.getEndDate());
        // The free-text comments appear after their caption, including any line breaks the text
        // holds.
        helper.setText(R.id.CellComments, "服务提升建议：" + item.getComments());
        helper.setText(R.id.CellCountStar5, "累计五星好评：" + item.getCountStar5() + "次");
        helper.setText(R.id.CellCountStar4, "累计四星好评：" + item.getCountStar4() + "次");
        helper.setText(R.id.CellCountStar3, "累计三星差评：" + item.getCountStar3() + "次");
        helper.setText(R.id.CellCountStar2, "累计二星差评：" + item.getCountStar2() + "次");
        helper.setText(R.id.CellCountStar1, "累计一星差评：" + item.getCountStar1() + "次");
    }
}
