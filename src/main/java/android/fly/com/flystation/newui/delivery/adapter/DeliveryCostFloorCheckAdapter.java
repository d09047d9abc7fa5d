/*
 * Lists order delivery-fee records for checking floor charges. Each row shows the goods with their
 * count, the operator and time, the order number, address, floor, handler, whether the fee was
 * adjusted, the base and floor prices, and the total. The action area shows only for some records,
 * and hideOperate can hide it for every row.
 */
package android.fly.com.flystation.newui.delivery.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.MemberOrderDeliveryFeeItem;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class DeliveryCostFloorCheckAdapter extends BaseQuickAdapter<MemberOrderDeliveryFeeItem, BaseViewHolder> {
    private boolean hideOperate;//隐藏操作

    public DeliveryCostFloorCheckAdapter() {
        super(R.layout.item_recycler_delivery_floor_check);
    }

    public void setHideOperate(boolean hideOperate) {
        this.hideOperate = hideOperate;
    }

    @Override
    protected void convert(BaseViewHolder holder, MemberOrderDeliveryFeeItem item) {
        // A missing worker name shows as "--", and the add time is appended after a space.
        String workerName = StringUtils.isEmpty(item.getStationWorkerName()) ? "--" : item.getStationWorkerName();
        workerName = workerName + " " + item.getAddTime();

        // The action area shows when status is 1 or operate type is 3, and operate type 3 also
        // relabels the button as modify floor. For example, status 2 with type 3 shows the area
        // with that label. Status 2 with type 1 hides the area.
        holder
                .setGone(R.id.llOperation, !(item.getStatus() == 1 || item.getOperateType() == 3))
                .setText(R.id.tvAgree, item.getOperateType() == 3 ? "修改楼层" : "同意")
                .setText(R.id.tvGoodsName, item.getGoodsName() + "X" + item.getTotalCount())//商品
                .setText(R.id.tvStationWorkerName, workerName)//操作人
                .setText(R.id.tvOrderNum, item.getMemberOrderNum())//订单号
                .setText(R.id.tvAddress, item.getAddress())//地址
                .setText(R.id.tvFloor, item.getFloor() + "层")//楼层
                .setText(R.id.tvInputName, item.getModifier())//经办人
                .setText(R.id.tvIsAdjusted, item.getIsAdjusted() == 1 ? "是" : "否")//已调整
                .setText(R.id.tvBasePrice, "基础单价：" + item.getBasePrice() + "元，楼层加价：" + item.getFloorPrice() + "元")//底部提示
                .setGone(R.id.tvFloorPrice, true)//加价信息已合并到基础单价提示中，隐藏
                .setText(R.id.tvTotalPrice, item.getTotalAmount() + "元");//总价

        // Applied after the status rule, so it hides the action area even when that rule would
        // show it.
        if (hideOperate) {
            holder.setGone(R.id.llOperation, true);
        }
    }
}
