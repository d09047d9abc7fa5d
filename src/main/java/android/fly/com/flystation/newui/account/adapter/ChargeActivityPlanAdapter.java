/*
 * Binds the payback schedule of one charge promotion, one row per planned payback with a 1-based
 * sequence number, date and amount.
 */
package android.fly.com.flystation.newui.account.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.ChargeActivityItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class ChargeActivityPlanAdapter extends BaseQuickAdapter<ChargeActivityItem.PayBackPlanDTO, BaseViewHolder> {

    public ChargeActivityPlanAdapter() {
        super(R.layout.item_recycler_charge_activity_plan, null);
    }

    @Override
    protected void convert(BaseViewHolder holder, ChargeActivityItem.PayBackPlanDTO planDTO) {

        // The number comes from the row's layout position, so the first row reads "1" and
        // numbering follows list order, not the data.
        holder.setText(R.id.tvIndex, ""+(holder.getLayoutPosition()+1));
        holder
                .setText(R.id.tvTime, "返款日期："+planDTO.getDate())
                .setText(R.id.tvAmount, "返款金额："+planDTO.getTotal()+"元")
        ;
    }
}
