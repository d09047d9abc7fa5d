/*
 * Binds charge-promotion entries to rows showing name, content, a "charge X yuan, get Y yuan"
 * label and the promotion's date range.
 */
package android.fly.com.flystation.newui.account.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.ChargeActivityItem;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class ChargeActivityAdapter extends BaseQuickAdapter<ChargeActivityItem, BaseViewHolder> {

    public ChargeActivityAdapter() {
        // Starts with no data list; items are supplied to the adapter afterwards.
        super(R.layout.item_recycler_charge_activity, null);
    }

    @Override
    protected void convert(BaseViewHolder holder, ChargeActivityItem chargeActivityItem) {

        holder
                .setText(R.id.tvName, chargeActivityItem.getName())
                .setText(R.id.tvContent, chargeActivityItem.getContent())
        .setText(R.id.tvStationPayAmount, "充"+chargeActivityItem.getStationPayAmount()+"元送"+chargeActivityItem.getPayBackAmount()+"元")
        .setText(R.id.tvStartTime, "活动时间："+ TimeUtils.millis2String(TimeUtils.string2Millis(chargeActivityItem.getStartTime()),"yyyy年MM月dd日")+"-"+TimeUtils.millis2String(TimeUtils.string2Millis(chargeActivityItem.getEndTime()),"yyyy年MM月dd日"));
    }
}
