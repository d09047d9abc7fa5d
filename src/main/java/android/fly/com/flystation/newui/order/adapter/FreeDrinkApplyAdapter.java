/*
 * Binds one free-drink event to a list row: its name, date range, goods and quantity, optional
 * content and remark, plus a status badge and apply button chosen from the owner's sign-up status.
 * All work happens in convert, which the list calls for each row shown. Every view it touches is
 * set again on each bind, since the holder may still show a previous row.
 */
package android.fly.com.flystation.newui.order.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.FreeDrinkItem;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ms.square.android.expandabletextview.ExpandableTextView;

public class FreeDrinkApplyAdapter extends BaseQuickAdapter<FreeDrinkItem, BaseViewHolder> {

    public FreeDrinkApplyAdapter() {
        super(R.layout.item_recycler_free_drink_apply);
    }

    @Override
    protected void convert(BaseViewHolder holder, FreeDrinkItem item) {

        // Each timestamp is parsed with TimeUtils' default pattern and written back with only the
        // year, month and day, so any time-of-day part is dropped from the range text.
        String startDate = TimeUtils.millis2String(TimeUtils.string2Millis(item.getStartDate()), "yyyy-MM-dd");
        String endDate = TimeUtils.millis2String(TimeUtils.string2Millis(item.getEndDate()), "yyyy-MM-dd");

        holder.setText(R.id.tvTitle, item.getEventName())
                .setText(R.id.tvDuringTime, "起止时间：" + startDate + " 至 " + endDate)
                .setText(R.id.tvPlan, "商品数量：" + item.getGoodsName() + ",数量" + item.getQuantity())
                .setText(R.id.tvDesc, item.getMark());

        ExpandableTextView etvContent = holder.getView(R.id.etvContent);

        // The expandable content and the remark each collapse when their text is null or empty, so
        // a bare event shows only title, range and goods.
        holder.setGone(R.id.etvContent, StringUtils.isEmpty(item.getContent()));
        holder.setGone(R.id.tvDesc, StringUtils.isEmpty(item.getMark()));

        etvContent.setText(item.getContent());

        //-1:未报名, 0:审核中, 1:报名成功, 2:报名失败
        int ownerStatus = item.getOwnerStatus();

        // The auto-review label appears only for a successful sign-up (status 1); every other
        // status hides it.
        holder.setGone(R.id.tvAutoCheck, ownerStatus != 1);

        if (ownerStatus == 0) {
            holder.setGone(R.id.tvApply, true)
                    .setText(R.id.tvApplyStatus, "审核中")
                    .setGone(R.id.tvApplyStatus, false)
                    .setBackgroundResource(R.id.tvApplyStatus, R.drawable.bg_solid_info66_r_2);
        } else if (ownerStatus == -1) {
            // Not signed up: the apply button is shown and the status badge hidden, so the text
            // and background set here stay out of sight.
            holder.setGone(R.id.tvApply, false)
                    .setText(R.id.tvApplyStatus, "未报名")
                    .setGone(R.id.tvApplyStatus, true)
                    .setBackgroundResource(R.id.tvApplyStatus, R.drawable.bg_solid_danger66_r_2);
        } else if (ownerStatus == 1) {

            // Only isAutoConfirm equal to 1 counts as on, with the success background; any other
            // value shows off with the danger background.
            holder.setText(R.id.tvAutoCheck, item.getIsAutoConfirm() == 1 ? "自动审核已开启" : "自动审核已关闭")
                    .setBackgroundResource(R.id.tvAutoCheck, item.getIsAutoConfirm() == 1 ? R.drawable.bg_solid_success_r_2 : R.drawable.bg_solid_danger_r_2);

            holder.setGone(R.id.tvApply, true)
                    .setText(R.id.tvApplyStatus, "报名成功")
                    .setGone(R.id.tvApplyStatus, false)
                    .setBackgroundResource(R.id.tvApplyStatus, R.drawable.bg_solid_success66_r_2);
        } else if (ownerStatus == 2) {
            holder.setGone(R.id.tvApply, true)
                    .setGone(R.id.tvApplyStatus, false)
                    .setText(R.id.tvApplyStatus, "报名失败")
                    .setBackgroundResource(R.id.tvApplyStatus, R.drawable.bg_solid_danger66_r_2);
        }
    }
}
