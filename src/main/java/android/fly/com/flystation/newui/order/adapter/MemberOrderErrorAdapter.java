/*
 * Binds one member-order error entry to a list row: add time, order numbers, the assigned station
 * user, the reported reason and the amount. convert sets every field on each bind, and
 * createColorString builds the amount text.
 */
package android.fly.com.flystation.newui.order.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.MemberOrderErrorListItem;
import android.fly.com.flystation.widgets.myview.MyColorString;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class MemberOrderErrorAdapter extends BaseQuickAdapter<MemberOrderErrorListItem, BaseViewHolder> {

    public MemberOrderErrorAdapter() {
        super(R.layout.item_recycler_member_order_error);
    }

    @Override
    protected void convert(BaseViewHolder vh, MemberOrderErrorListItem item) {
        vh.setText(R.id.CellAddTime, item.getAddTime())
                .setText(R.id.CellOrderNum, item.getOrderNum())//订单编号
                .setText(R.id.CellMemberOrderNum, item.getMemberOrderNum())
                .setText(R.id.CellStationUserName, StringUtils.isEmpty(item.getStationUserName()) ? "未指定" : item.getStationUserName())
                .setText(R.id.CellReason, StringUtils.isEmpty(item.getReasonContent()) ? "未知" : item.getReasonContent())//报异常原因
                .setText(R.id.CellAmount, createColorString(item));
    }

    /**
     * 金额（红色）后接 " 元"
     */
    private String createColorString(MemberOrderErrorListItem item) {
        // The amount from getAmount2 is appended in red and followed by the unit " 元", and the
        // result is returned as a String for the amount cell.
        MyColorString myColorString = new MyColorString();
        myColorString.append(item.getAmount2(), ContextCompat.getColor(getContext(), R.color.redColor));
        myColorString.append(" 元");
        return myColorString.getString().toString();
    }
}
