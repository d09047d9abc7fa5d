/*
 * Builds each row of a per-household customer list from a FamilyAddressListItem. convert fills
 * every view in one chained call and hands the formatting to private helpers: a household name,
 * three coloured count lines, relative order and purchase times, numbered notes and an account
 * count. The coupon helpers use MyColorString so that only the numbers take the txtDanger colour,
 * resolved through the adapter's getContext(). The helpers keep no state and read only the item or
 * value passed to them.
 */
package android.fly.com.flystation.newui.customer.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.FamilyAddressListItem;
import android.fly.com.flystation.widgets.myview.MyColorString;
import android.text.SpannableStringBuilder;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * 业务员管理的顾客列表
 */
public class CustomFamilyAdapter extends BaseQuickAdapter<FamilyAddressListItem, BaseViewHolder> {

    public CustomFamilyAdapter() {
        super(R.layout.item_recycler_custom_family);
    }

    @Override
    protected void convert(BaseViewHolder helper, FamilyAddressListItem item) {
        // When markList is null or empty, the notes view gets an empty string and is also set
        // gone, so rows without notes take no space.
        helper.setText(R.id.tvName, createName(item))
                .setText(R.id.tvCouponCount, createCoupon(item))
                .setText(R.id.tvFreeCouponCount, createFreeCoupon(item))
                .setText(R.id.tvExpansionCouponCount, createExpandCoupon(item.getCouponCount()))
                .setText(R.id.tvOwnBucket, "欠桶：" + item.getMemberPailStatisticsCount())
                .setText(R.id.tvCustomCount, "账号数量：" + getMobileCount(item))
                .setText(R.id.tvLastOrder, "订水：" + createFriendlyTime(item.getLastMemberOrderTime()))
                .setText(R.id.tvLastBuy, "购票：" + createFriendlyTime(item.getLastPayTime()))
                .setText(R.id.tvMark, createMark(item.getMarkList()))
                .setGone(R.id.tvMark, CollectionUtils.isEmpty(item.getMarkList()));
    }

    /**
     * A null or empty time becomes "--". Any other value is parsed with TimeUtils.string2Millis,
     * which uses its default pattern, and is then shown as a span relative to now.
     */
    private String createFriendlyTime(String time) {
        if (StringUtils.isEmpty(time)) {
            return "--";
        } else {
            return TimeUtils.getFriendlyTimeSpanByNow(TimeUtils.string2Millis(time));
        }
    }

    /**
     * Builds the label, then the count in the danger colour, then the unit suffix. For couponCount
     * 3, the visible text is the label, a red 3 and the unit.
     */
    private SpannableStringBuilder createExpandCoupon(int couponCount) {
        MyColorString myColorString = new MyColorString();
        myColorString.append("膨胀券：");
        myColorString.append(couponCount + "", ContextCompat.getColor(getContext(), R.color.txtDanger));
        myColorString.append("张");
        return myColorString.getString();
    }

    /**
     * Joins three remaining-ticket counts, one per product label, with only each number coloured.
     * The fixed text pieces between them carry the product names and the unit. Their order must
     * therefore match getNoUsed1Count, getNoUsed3Count and getNoUsed5Count.
     */
    private SpannableStringBuilder createCoupon(FamilyAddressListItem item) {
        MyColorString myColorString = new MyColorString();
        myColorString.append("余票：飞龙雨");
        myColorString.append(item.getNoUsed1Count() + "", ContextCompat.getColor(getContext(), R.color.txtDanger));
        myColorString.append("张,山知水心");
        myColorString.append(item.getNoUsed3Count() + "", ContextCompat.getColor(getContext(), R.color.txtDanger));
        myColorString.append("张,小飞龙");
        myColorString.append(item.getNoUsed5Count() + "", ContextCompat.getColor(getContext(), R.color.txtDanger));
        myColorString.append("张");
        return myColorString.getString();
    }

    /**
     * 免费喝水券：飞龙雨2张,山知水心3张,小飞龙1张
     */
    private SpannableStringBuilder createFreeCoupon(FamilyAddressListItem item) {
        // Follows the same layout as createCoupon but reads getCoupon1Count, getCoupon3Count and
        // getCoupon5Count. Counts 2, 3 and 1 give the example text in the doc comment above, with
        // each digit coloured.
        MyColorString myColorString = new MyColorString();
        myColorString.append("免费喝水券：飞龙雨");
        myColorString.append(item.getCoupon1Count() + "", ContextCompat.getColor(getContext(), R.color.txtDanger));
        myColorString.append("张,山知水心");
        myColorString.append(item.getCoupon3Count() + "", ContextCompat.getColor(getContext(), R.color.txtDanger));
        myColorString.append("张,小飞龙");
        myColorString.append(item.getCoupon5Count() + "", ContextCompat.getColor(getContext(), R.color.txtDanger));
        myColorString.append("张");
        return myColorString.getString();
    }

    /**
     * Notes are numbered from 1, and every line ends with a newline. Two notes "a" and "b" give a
     * note-1 line for a, a note-2 line for b and a trailing line break. A null or empty list gives
     * an empty string.
     */
    private String createMark(List<String> markList) {
        if (CollectionUtils.isEmpty(markList)) {
            return "";
        } else {
            StringBuilder markBuilder = new StringBuilder();
            for (int i = 0; i < markList.size(); i++) {
                markBuilder.append("备注" + (i + 1) + "：" + markList.get(i)).append("\n");
            }
            return markBuilder.toString();
        }
    }

    /**
     * getMemberMobileList holds JSON array text, which is parsed into strings only to count them.
     * CollectionUtils.size treats a null result as 0.
     */
    private int getMobileCount(FamilyAddressListItem item) {
        List<String> mobileList = JSON.parseArray(item.getMemberMobileList(), String.class);
        return CollectionUtils.size(mobileList);
    }

    /**
     * Assembles the household name in this order: prefix, building number with the building
     * marker, the optional cell number with the unit marker, floor with the floor marker, then
     * room with the room marker. The cell part is skipped when getCellno is null or empty. For
     * example, prefix P, building 2, empty cell, floor 5 and room 501 read as P, 2, building
     * marker, 5, floor marker, 501, room marker.
     */
    private String createName(FamilyAddressListItem item) {
        StringBuilder builder = new StringBuilder();
        builder.append(item.getPre())
                .append(item.getHouseno())
                .append("栋");
        if (!StringUtils.isEmpty(item.getCellno())) {
            builder.append(item.getCellno())
                    .append("单元");
        }
        builder.append(item.getFloorno()).append("层")
                .append(item.getRoomno()).append("号");
        return builder.toString();
    }
}
