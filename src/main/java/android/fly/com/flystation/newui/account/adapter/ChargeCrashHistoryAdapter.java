/*
 * Binds charge-promotion recharge records to rows showing the paid, gift and total amounts,
 * planned and actual recharge times, inputter and an optional remark. Two coloured badges, one for
 * validity and one for recharge state, are chosen from the record's numeric status codes.
 */
package android.fly.com.flystation.newui.account.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.ChargeCrashHistoryItem;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class ChargeCrashHistoryAdapter extends BaseQuickAdapter<ChargeCrashHistoryItem, BaseViewHolder> {

    public ChargeCrashHistoryAdapter() {
        super(R.layout.item_recycler_charge_activity_crash_history, null);
    }

    @Override
    protected void convert(BaseViewHolder holder, ChargeCrashHistoryItem chargeActivityItem) {

        holder
                .setText(R.id.tvName, chargeActivityItem.getEventName())
                .setText(R.id.tvPayAmount, "充值金额："+chargeActivityItem.getAmount1() + "元")
                .setText(R.id.tvGiftAmount, "赠送金额："+chargeActivityItem.getAmount2() + "元")
                .setText(R.id.tvTotalAmount, "实得金额："+chargeActivityItem.getTotalAmount() + "元")
                .setText(R.id.tvDatePlaned, "预计充值时间："+chargeActivityItem.getDatePlaned())
                .setText(R.id.tvPayTime, "实际充值时间："+chargeActivityItem.getRechargeTime())
                .setText(R.id.tvInputer, "充值人："+chargeActivityItem.getInputer())
                .setText(R.id.tvMark, chargeActivityItem.getMark())
        ;

        // Hides the remark view when the remark is null or empty, so blank remarks take no space.
        holder.setGone(R.id.tvMark, StringUtils.isEmpty(chargeActivityItem.getMark()));

        // Status 0 gives a red "无效" badge and 1 a green "有效" badge. Any other value hides the
        // badge. Each branch sets visibility again, so a recycled row does not keep a previous
        // row's visibility.
        if(chargeActivityItem.getStatus() == 0)
        {
            holder.setBackgroundResource(R.id.tvStatus, R.drawable.bg_solid_white_stock_danger_r_2)
                    .setTextColorRes(R.id.tvStatus, R.color.txtDanger)
                    .setGone(R.id.tvStatus, false)
                    .setText(R.id.tvStatus, "无效");
        }
        else if(chargeActivityItem.getStatus() == 1)
        {
            holder.setBackgroundResource(R.id.tvStatus, R.drawable.bg_solid_white_stock_success_r_2)
                    .setTextColorRes(R.id.tvStatus, R.color.txtSuccess)
                    .setGone(R.id.tvStatus, false)
                    .setText(R.id.tvStatus, "有效");
        }
        else {
            holder.setGone(R.id.tvStatus, true);
        }

        // Follows the same scheme: 0 gives a red "未充值" badge, 1 a green "已充值" badge, and any other
        // value hides tvRechargeStatus.
        if(chargeActivityItem.getRechargeStatus() == 0)
        {
            holder.setBackgroundResource(R.id.tvRechargeStatus, R.drawable.bg_solid_white_stock_danger_r_2)
                    .setGone(R.id.tvRechargeStatus, false)
                    .setTextColorRes(R.id.tvRechargeStatus, R.color.txtDanger)
                    .setText(R.id.tvRechargeStatus, "未充值");
        }
        else if(chargeActivityItem.getRechargeStatus() == 1)
        {
            holder.setText(R.id.tvRechargeStatus, "已充值")
                    .setGone(R.id.tvRechargeStatus, false)
                    .setTextColorRes(R.id.tvRechargeStatus, R.color.txtSuccess)
                    .setBackgroundResource(R.id.tvRechargeStatus, R.drawable.bg_solid_white_stock_success_r_2);
        }
        else {
            holder.setGone(R.id.tvRechargeStatus, true);
        }
    }
}
