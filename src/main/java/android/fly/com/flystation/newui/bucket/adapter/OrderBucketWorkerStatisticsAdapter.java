/*
 * Renders per-worker bucket statistics. Each row shows the worker's name, their working status
 * coloured by whether it equals 在职, and two coloured summary lines, one for the totals and one for
 * the period. It also shows the lending-limit setting and the working period. The summary lines
 * use MyColorString, which builds a spannable string from pieces each given its own colour.
 */
package android.fly.com.flystation.newui.bucket.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.MemberOrderBucketWorkerStatisticItem;
import android.fly.com.flystation.widgets.myview.MyColorString;
import android.text.SpannableStringBuilder;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class OrderBucketWorkerStatisticsAdapter
        extends BaseQuickAdapter<MemberOrderBucketWorkerStatisticItem, BaseViewHolder> {

    public OrderBucketWorkerStatisticsAdapter() {
        super(R.layout.item_recycler_order_bucket_worker_statistics);
    }

    @Override
    protected void convert(BaseViewHolder holder, MemberOrderBucketWorkerStatisticItem item) {

        holder.setText(R.id.tvWorkerName, item.getStationWorkerName())
                .setText(R.id.tvWorkingStatus, "(" + item.getWorkingStatus() + ")")
                .setTextColorRes(R.id.tvWorkingStatus, StringUtils.equals("在职", item.getWorkingStatus()) ? R.color.txtSuccess : R.color.txtDanger)
                .setText(R.id.tvQuantityTotal, createTotal(item))
                .setText(R.id.tvQuantityDuring, createDuring(item))
                .setText(R.id.tvLimitStatus, createLimit(item.getMemberBucketLent(), item.getBucketLentLimit()))
                .setText(R.id.tvWorkingPeriod, item.getPeriod())
        ;
    }

    /**
     * Builds the period line from the getters ending in 1. With out 5, back 3 and left 2 it reads
     * "期间库存：欠桶5，还桶3，剩余欠桶2". The labels are in the primary colour, the owed and remaining counts in
     * danger, and the returned count in success.
     */
    private SpannableStringBuilder createDuring(MemberOrderBucketWorkerStatisticItem item){

        MyColorString orderStatistic = new MyColorString();
        orderStatistic.append("期间库存：欠桶", ContextCompat.getColor(getContext(), R.color.txtPrimary));
        orderStatistic.append(item.getQuantityOut1() + "", ContextCompat.getColor(getContext(), R.color.txtDanger));
        orderStatistic.append("，还桶", ContextCompat.getColor(getContext(), R.color.txtPrimary));
        orderStatistic.append(item.getQuantityBack1() + "", ContextCompat.getColor(getContext(), R.color.txtSuccess));
        orderStatistic.append("，剩余欠桶", ContextCompat.getColor(getContext(), R.color.txtPrimary));
        orderStatistic.append(item.getQuantityLeft1() + "", ContextCompat.getColor(getContext(), R.color.txtDanger));

        return orderStatistic.getString();
    }

    /**
     * Builds the same three-part coloured line as createDuring, but from the getters without the 1
     * suffix and with the 总库存 label.
     */
    private SpannableStringBuilder createTotal(MemberOrderBucketWorkerStatisticItem item){

        MyColorString orderStatistic = new MyColorString();
        orderStatistic.append("总库存：欠桶", ContextCompat.getColor(getContext(), R.color.txtPrimary));
        orderStatistic.append(item.getQuantityOut() + "", ContextCompat.getColor(getContext(), R.color.txtDanger));
        orderStatistic.append("，还桶", ContextCompat.getColor(getContext(), R.color.txtPrimary));
        orderStatistic.append(item.getQuantityBack() + "", ContextCompat.getColor(getContext(), R.color.txtSuccess));
        orderStatistic.append("，剩余欠桶", ContextCompat.getColor(getContext(), R.color.txtPrimary));
        orderStatistic.append(item.getQuantityLeft() + "", ContextCompat.getColor(getContext(), R.color.txtDanger));

        return orderStatistic.getString();
    }

    /**
     * Lending counts as on only when memberBucketLent is exactly 开启; then the limit is shown in
     * full-width parentheses, for example "开启（10）". Anything else, null included, gives 关闭 and
     * hides the limit.
     */
    private String createLimit(String memberBucketLent, String bucketLentLimit){

        if(StringUtils.equals("开启", memberBucketLent)) {
           return "开启（" + bucketLentLimit + "）";
        }

        return "关闭";
    }
}
