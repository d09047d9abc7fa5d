/*
 * Shows customer evaluation details for a station. Each row shows the evaluation date, the
 * validity name, ID, star score, content, the handler's number and the handling time. Validity and
 * score pick both the label wording and a black or red text color.
 */
package android.fly.com.flystation.newui.station.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.StationWorkerMemberScoreListItem;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

//水站评分 客户评价详情 MODEL适配器
public class StationScoreWorkerMemberAdapter extends BaseQuickAdapter<StationWorkerMemberScoreListItem, BaseViewHolder> {
    public StationScoreWorkerMemberAdapter() {
        super(R.layout.item_recycler_station_score_worker_member);
    }

    @Override
    protected void convert(BaseViewHolder helper, StationWorkerMemberScoreListItem item) {

        // Parses the AddTime string with TimeUtils' default pattern, then reformats it as
        // yyyy-MM-dd, so the time of day is dropped. This relies on AddTime matching that default
        // pattern.
        helper.setText(R.id.CellAddTime, "评价日期：" + TimeUtils.millis2String(TimeUtils.string2Millis(item.getAddTime()), "yyyy-MM-dd"));
        helper.setText(R.id.CellStatusName, item.getIsValidName());
        // A validity flag of 1 draws the status in black, and any other value draws it red.
        if (item.getIsValid() == 1) {
            helper.setTextColorRes(R.id.CellStatusName, R.color.black);
        } else
            helper.setTextColorRes(R.id.CellStatusName, R.color.redColor);

        helper.setText(R.id.CellID, "评价单ID：" + item.getId());
        // Scores above 3 are labelled positive in black. Scores of 3 and below are labelled
        // negative in red, so 4 shows 4星好评 and 3 shows 3星差评.
        if (item.getScore() > 3) {
            helper.setText(R.id.CellScore, "评分：" + item.getScore() + "星好评");
            helper.setTextColorRes(R.id.CellScore, R.color.black);
        } else {
            helper.setText(R.id.CellScore, "评分：" + item.getScore() + "星差评");
            helper.setTextColorRes(R.id.CellScore, R.color.redColor);
        }

        helper.setText(R.id.CellContent, "评价内容：" + item.getContent());
        helper.setText(R.id.CellDealUserName, "客诉处理人编号：" + item.getDealUserId());
        helper.setText(R.id.CellDealTime, "处理时间：" + item.getDealTime());
    }
}
