/*
 * Lists return-order details for station scoring. Each row shows the date, order ID, operator,
 * reason, customer phone and address, joining each value to its Chinese caption.
 */
package android.fly.com.flystation.newui.station.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.StationWorkerReturnMemberOrderListItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

//水站评分  退货单明细MODEL适配器
public class StationScoreWorkerReturnAdapter extends BaseQuickAdapter<StationWorkerReturnMemberOrderListItem, BaseViewHolder> {


    public StationScoreWorkerReturnAdapter() {
        super(R.layout.item_station_score_worker_return);
    }

    @Override
    protected void convert(BaseViewHolder helper, StationWorkerReturnMemberOrderListItem item) {

        // Values are concatenated as they arrive, so no date reformatting is done here.
        helper.setText(R.id.CellAddTime, "日期：" + item.getAddTime());
        helper.setText(R.id.CellMemberOrderID, "订单ID：" + item.getMemberOrderID());
        helper.setText(R.id.CellOperator, "退单人：" + item.getOperator());
        helper.setText(R.id.CellOperatReason, "退单原因：" + item.getOperatReason());
        helper.setText(R.id.CellMemberMobile, "客户电话：" + item.getMemberMobile());
        helper.setText(R.id.CellMemberAddress, "客户地址：" + item.getMemberAddress());

    }
}
