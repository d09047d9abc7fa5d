/*
 * Binds each ChargeHistoryItem of a recharge-event history list into one
 * item_recycler_charge_activity_history row through BaseQuickAdapter's convert callback. Plain
 * fields are written first with their labels. Optional rows are then hidden when empty. Last come
 * two independent badges, processing status and payment status, each given its own text, colour
 * and background. Every badge branch sets visibility explicitly, because row holders are recycled
 * and a badge hidden for one item must be shown again for the next.
 */
package android.fly.com.flystation.newui.account.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.ChargeHistoryItem;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class ChargeHistoryAdapter extends BaseQuickAdapter<ChargeHistoryItem, BaseViewHolder> {
    public ChargeHistoryAdapter() {
        // Starts with no data list; every item uses the same row layout.
        super(R.layout.item_recycler_charge_activity_history, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChargeHistoryItem item) {
        helper.setText(R.id.tvName, item.getEventName())
                .setText(R.id.tvRechargeAmount, "实际付款：" + item.getStationPayAmount())
                .setText(R.id.tvGiftAmount, "赠送金额：" + item.getPayBackAmount())
                .setText(R.id.tvPayAmount, "实际获得：" + item.getTotalAmount())
                .setText(R.id.tvPayTime, "付款时间："+item.getPayTime())
                .setText(R.id.tvDealContent, item.getStationMyOrderNum())
                .setText(R.id.tvInputer, "充值人："+item.getInputer())
                .setText(R.id.tvMark, item.getMark());
        // The order-number and remark rows collapse when their value is null or empty, so an item
        // without a remark takes no space; their text is still set above so a visible row never
        // keeps a recycled item's value.
        helper.setGone(R.id.tvDealContent, StringUtils.isEmpty(item.getStationMyOrderNum()));
        helper.setGone(R.id.tvMark, StringUtils.isEmpty(item.getMark()));

//status 0:处理中 1:返现中 2:已完成 3:已废弃
        if (item.getStatus() == 0) {
            helper.setBackgroundResource(R.id.tvStatus, R.drawable.bg_solid_white_stock_gray_r_2)
                    .setTextColorRes(R.id.tvStatus, R.color.txtPrimary)
                    .setGone(R.id.tvStatus, false)
                    .setText(R.id.tvStatus, "处理中");
        } else if (item.getStatus() == 1) {
            helper.setBackgroundResource(R.id.tvStatus, R.drawable.bg_solid_white_stock_gray_r_2)
                    .setTextColorRes(R.id.tvStatus, R.color.txtPrimary)
                    .setGone(R.id.tvStatus, false)
                    .setText(R.id.tvStatus, "返现中");
        } else if (item.getStatus() == 2) {
            helper.setText(R.id.tvStatus, "已完成")
                    .setTextColorRes(R.id.tvStatus, R.color.txtSuccess)
                    .setGone(R.id.tvStatus, false)
                    .setBackgroundResource(R.id.tvStatus, R.drawable.bg_solid_white_stock_success_r_2);
        } else if (item.getStatus() == 3) {
            helper.setBackgroundResource(R.id.tvStatus, R.drawable.bg_solid_white_stock_danger_r_2)
                    .setGone(R.id.tvStatus, false)
                    .setTextColorRes(R.id.tvStatus, R.color.txtDanger)
                    .setText(R.id.tvStatus, "已废弃");

        } else {
            //其他状态，不显示
            helper.setGone(R.id.tvStatus, true);
        }

        // Payment status 0 gives a danger-styled unpaid badge and 1 a success-styled paid badge;
        // any other value, such as 2, hides the badge.
        if (item.getPayStatus() == 0) {
            helper.setBackgroundResource(R.id.tvPayStatus, R.drawable.bg_solid_white_stock_danger_r_2)
                    .setTextColorRes(R.id.tvPayStatus, R.color.txtDanger)
                    .setGone(R.id.tvPayStatus, false)
                    .setText(R.id.tvPayStatus, "未付款");
        } else if (item.getPayStatus() == 1) {
            helper.setText(R.id.tvPayStatus, "已付款")
                    .setGone(R.id.tvPayStatus, false)
                    .setTextColorRes(R.id.tvPayStatus, R.color.txtSuccess)
                    .setBackgroundResource(R.id.tvPayStatus, R.drawable.bg_solid_white_stock_success_r_2);
        } else {
            //其他状态，不显示
            helper.setGone(R.id.tvPayStatus, true);
        }
    }
}
