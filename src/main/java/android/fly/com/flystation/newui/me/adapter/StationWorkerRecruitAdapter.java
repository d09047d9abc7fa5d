/*
 * Binds each worker recruitment request to a row showing head count, region, expected monthly
 * wage, monthly delivery, add time and whether it has been handled.
 */
package android.fly.com.flystation.newui.me.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.StationWorkerRecruitListItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class StationWorkerRecruitAdapter
        extends BaseQuickAdapter<StationWorkerRecruitListItem, BaseViewHolder> {

    public StationWorkerRecruitAdapter() {
        super(R.layout.item_recycler_station_worker_recruit);
    }


    @Override
    protected void convert(BaseViewHolder helper, StationWorkerRecruitListItem item) {

        // The region is province, city and district joined by single spaces. Count and wage get
        // their unit suffixes appended.
        helper.setText(R.id.CellRecruitNum, item.getRecruitNum() + " 人")
                .setText(R.id.CellDistrict, item.getProvince() + " " + item.getCity() + " " + item.getDistrict())
                .setText(R.id.CellExpectWage, item.getExpectWage() + " 元/月")
                .setText(R.id.CellMonthlyDelivery, item.getMonthlyDelivery())
                .setText(R.id.CellAddTime, item.getAddTime());
        // Only status 1 counts as handled and shows the handling note. Any other status hides the
        // note and shows the unhandled label.
        if (item.getStatus() == 1) {
            helper.setText(R.id.CellStatusName, "已处理")
                    .setGone(R.id.DealContentView, false)
                    .setText(R.id.CellDealContent, item.getDealContent());

        } else {
            helper.setText(R.id.CellStatusName, "未处理")
                    .setGone(R.id.DealContentView, true);
        }

    }

}
