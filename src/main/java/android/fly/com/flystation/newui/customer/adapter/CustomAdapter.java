/*
 * Binds each CustomLost record to one row of the item_recycler_custom_lost layout.
 * BaseQuickAdapter calls the single convert callback for every visible position. The caller
 * supplies the data list after construction.
 */
package android.fly.com.flystation.newui.customer.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.CustomLost;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peldevo.core.util.PhoneUtilsHelper;

/**
 * 公海列表
 */
public class CustomAdapter extends BaseQuickAdapter<CustomLost, BaseViewHolder> {

    public CustomAdapter() {
        super(R.layout.item_recycler_custom_lost);
    }

    @Override
    protected void convert(BaseViewHolder helper, CustomLost item) {
        // The QR-code button is hidden only when isLost equals 1. District and address are joined
        // with no separator between them. The ticket and coupon counts each get a short label
        // prefix before display.
        helper.setGone(R.id.ibQrCode, item.getIsLost() == 1)
                .setText(R.id.NameTV, item.getName())
                .setText(R.id.MobileTV, PhoneUtilsHelper.hidePhoneNumber(item.getMobile()))
                .setText(R.id.AddressTV, item.getDistrict() + item.getAddress())
                .setText(R.id.TicketTV, "票：" + item.getNotUsedTicketCount())
                .setText(R.id.CouponTV, "券：" + item.getNotUsedCouponCount())
                .setText(R.id.TimeTV, item.getLastMemberOrderDate())
                .setText(R.id.tvGoodsName,item.getGoodsName());
    }
}
