/*
 * Binds station driver items into recycler rows, each showing the driver name with a masked mobile
 * number and the company with its transport line.
 */
package android.fly.com.flystation.newui.purchase.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.StationDriverItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peldevo.core.util.MobileUtils;

public class PurchaseDriverAdapter extends BaseQuickAdapter<StationDriverItem, BaseViewHolder> {
    public PurchaseDriverAdapter() {
        super(R.layout.item_recycler_purchase_driver);
    }

    @Override
    protected void convert(BaseViewHolder helper, StationDriverItem item) {
        // The mobile passes through MobileUtils.hidePhoneNumber before display. Name and mobile
        // share one text view, and so do company and line.
        helper.setText(R.id.tvDriverName, item.getTruckUserName() + "(" + MobileUtils.hidePhoneNumber(item.getTruckUserMobile()) + ")")
                .setText(R.id.tvCompanyName, item.getCompanyName() + "(" + item.getTransLineName() + ")");
    }
}
