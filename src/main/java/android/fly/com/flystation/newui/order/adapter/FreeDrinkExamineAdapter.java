/*
 * Binds one free-drink application awaiting or past review to a list row: station, member name,
 * masked mobile, address, remark, log flags and a status badge. For station-approved rows (status
 * 2) convert also starts an asynchronous coupon-count lookup through StationModel, and the
 * callback fills the coupon line or hides it. createCoupCount turns a parsed result into the
 * coloured coupon summary, and displayStatus picks the badge text and background from the status
 * code. The row's tag set at the start of convert is what the callback checks before writing.
 */
package android.fly.com.flystation.newui.order.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.FreeDrinkExamineItem;
import android.fly.com.flystation.data.result.StationPresentCouponCountResult;
import android.fly.com.flystation.model.StationModel;
import android.fly.com.flystation.widgets.myview.MyColorString;
import android.text.SpannableStringBuilder;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peldevo.core.util.MobileUtils;

public class FreeDrinkExamineAdapter extends BaseQuickAdapter<FreeDrinkExamineItem, BaseViewHolder> {

    public FreeDrinkExamineAdapter() {
        super(R.layout.item_recycler_free_drink_examine);
    }

    @Override
    protected void convert(BaseViewHolder holder, FreeDrinkExamineItem item) {


        holder.itemView.setTag(item);
        int status = item.getStatus();

        // A missing member name shows as "--", and the order and ticket log labels are hidden when
        // their log text is empty.
        holder.setText(R.id.tvStationName, "参与水站：" + item.getStationName())
                .setGone(R.id.tvOrderLog, StringUtils.isEmpty(item.getMemberOrderLog()))
                .setGone(R.id.tvTicketLog, StringUtils.isEmpty(item.getTicketOrderLog()))
                .setText(R.id.tvRemark, "我的备注：" + item.getRemark())
                .setGone(R.id.tvRemark, StringUtils.isEmpty(item.getRemark()))
                .setText(R.id.tvMemberName, StringUtils.isEmpty(item.getMemberName()) ? "--" : item.getMemberName())
                .setText(R.id.tvMemberMobile, MobileUtils.hidePhoneNumber(item.getMobile()))
                .setText(R.id.tvMemberAddress, item.getDistrict() + item.getAddress());

        // Unreviewed (0), system-approved (1) and system-rejected (3) rows show the application
        // time; station-approved (2), station-rejected (4) and any other code show the handling
        // time instead.
        if (status == 0 || status == 1 || status == 3) {
            holder.setText(R.id.tvAddTime, "申请时间：" + item.getAddTime());
        } else {
            holder.setText(R.id.tvAddTime, "审核时间：" + item.getDealTime());
        }
        // The agree button is visible only for status 1, a system approval that still waits for
        // the station.
        holder.setGone(R.id.tvAgree, status != 1);

        // A rejection reason line appears only for the two rejected statuses, and only when the
        // handling text is not empty.
        if (status == 3 || status == 4) {
            if (!StringUtils.isEmpty(item.getDealContent())) {
                holder.setGone(R.id.tvDealContent, false)
                        .setText(R.id.tvDealContent, "驳回原因：" + item.getDealContent());
            } else {
                holder.setGone(R.id.tvDealContent, true);
            }
        } else {
            holder.setGone(R.id.tvDealContent, true);
        }

        if (status == 2) {//审核通过后用户优惠券信息和电话标记信息
            // Callback status 1 means the member was already contacted: green background and done
            // text. Any other value shows the primary-coloured prompt to mark the contact.
            holder.setBackgroundResource(R.id.tvMarkConnect, item.getCallbackStatus() == 1 ? R.drawable.bg_solid_success66_r_2 : R.drawable.bg_solid_primary_r_2)
                    .setGone(R.id.tvMarkConnect, false)
                    .setText(R.id.tvMarkConnect, item.getCallbackStatus() == 1 ? "已联系" : "标记已联系");

            // This asynchronous lookup runs on every bind. Each bind tags the holder with its
            // application, so an answer that comes after the holder was reused for another row is
            // dropped.
            StationModel.getInstance().stationPresentCouponCount(item.getMemberID(), s -> {
                if (holder.itemView.getTag() != item) {
                    return;
                }

                // An empty response is treated as a failed lookup, so both coupon views are
                // hidden.
                if (StringUtils.isEmpty(s)) {//获取优惠券信息失败，隐藏优惠券信息
                    holder.setGone(R.id.tvCouponCount, true)
                            .setGone(R.id.tvTicketAdvise, true);
                } else {//获取优惠券信息成功
                    try {
                        // Parsing can throw JSONException; that path and an unsuccessful result
                        // both hide the coupon line and the advice.
                        StationPresentCouponCountResult stationPresentCouponCountResult = JSON.parseObject(s, StationPresentCouponCountResult.class);
                        if (stationPresentCouponCountResult.isSuccess()) {

                            StationPresentCouponCountResult.FreeDrinkExamineCouponCount couponCount = stationPresentCouponCountResult.getData();
                            holder.setText(R.id.tvCouponCount, createCoupCount(stationPresentCouponCountResult));
                            // The ticket advice is hidden once the usable count is above 3: 4
                            // usable hides it, while 3 usable shows it.
                            holder.setGone(R.id.tvTicketAdvise, couponCount.getUsableCouponCount() > 3);
                        } else {
                            holder.setGone(R.id.tvCouponCount, true)
                                    .setGone(R.id.tvTicketAdvise, true);
                        }
                    } catch (JSONException e) {
                        holder.setGone(R.id.tvCouponCount, true)
                                .setGone(R.id.tvTicketAdvise, true);
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Rows not approved by the station never show the ticket advice or the contact marker.
            holder.setGone(R.id.tvTicketAdvise, true)
                    .setGone(R.id.tvMarkConnect, true);
        }
        displayStatus(holder, item);
    }

    /**
     * 免费兑换券:
     * 总数 0 张
     * 已使用 0 张
     * 可用 0 张
     * 失效 0 张
     */
    private SpannableStringBuilder createCoupCount(StationPresentCouponCountResult stationPresentCouponCountResult) {
        // Each of the four counts read from getData is appended in the danger colour, and the
        // fixed wording between them stays in the default colour. For example, total 5, used 2,
        // usable 3 and failed 0 give red 5, 2, 3 and 0.
        MyColorString myColorString = new MyColorString();
        myColorString.append("免费兑换券：总数 ");
        myColorString.append("" + stationPresentCouponCountResult.getData().getTotalCouponCount(), ContextCompat.getColor(getContext(), R.color.txtDanger));
        myColorString.append(" 张、 已使用 ");
        myColorString.append("" + stationPresentCouponCountResult.getData().getUsedCouponCount(), ContextCompat.getColor(getContext(), R.color.txtDanger));
        myColorString.append(" 张、 可用 ");
        myColorString.append("" + stationPresentCouponCountResult.getData().getUsableCouponCount(), ContextCompat.getColor(getContext(), R.color.txtDanger));
        myColorString.append(" 张、 失效 ");
        myColorString.append("" + stationPresentCouponCountResult.getData().getFailedCouponCount(), ContextCompat.getColor(getContext(), R.color.txtDanger));
        myColorString.append(" 张");
        return myColorString.getString();
    }

    /**
     * Codes 1 to 4 each have their own text, and any other code, including 0, falls to the default
     * "unprocessed" badge in the info colour.
     */
    private void displayStatus(BaseViewHolder vh, FreeDrinkExamineItem item) {

        switch (item.getStatus()) {
            case 1:
                vh.setBackgroundResource(R.id.tvStatus, R.drawable.bg_solid_info66_r_2)
                        .setText(R.id.tvStatus, "系统审核通过");
                break;
            case 2:
                vh.setBackgroundResource(R.id.tvStatus, R.drawable.bg_solid_success66_r_2)
                        .setText(R.id.tvStatus, "水站审核通过");
                break;
            case 3:
                vh.setBackgroundResource(R.id.tvStatus, R.drawable.bg_solid_danger66_r_2)
                        .setText(R.id.tvStatus, "系统驳回地址重复");
                break;
            case 4:
                vh.setBackgroundResource(R.id.tvStatus, R.drawable.bg_solid_danger66_r_2)
                        .setText(R.id.tvStatus, "水站驳回");
                break;
            default:
                vh.setBackgroundResource(R.id.tvStatus, R.drawable.bg_solid_info66_r_2)
                        .setText(R.id.tvStatus, "未处理");
                break;
        }
    }
}
