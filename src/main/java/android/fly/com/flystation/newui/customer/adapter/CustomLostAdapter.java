/*
 * Fills one row of the item_recycler_member_order_lost layout for each MemberLostItem. convert is
 * the only binding step and copies the name, add time, mobile and goods name unchanged.
 */
package android.fly.com.flystation.newui.customer.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.MemberLostItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class CustomLostAdapter extends BaseQuickAdapter<MemberLostItem, BaseViewHolder> {

    public CustomLostAdapter() {
        super(R.layout.item_recycler_member_order_lost);
    }

    @Override
    protected void convert(BaseViewHolder helper, MemberLostItem item) {
        // Province, city, district and address are joined with no separators. Unlike the other
        // customer rows, the mobile number here is shown unmasked.
        helper.setText(R.id.CellName, item.getMemberName())
                .setText(R.id.CellAddTime, item.getAddTime())
                .setText(R.id.CellMobile, item.getMemberMobile())
                .setText(R.id.CellAddress, item.getProvince() + item.getCity() + item.getDistrict() + item.getAddress())
                .setText(R.id.CellGoodsName, item.getGoodsName());
    }
}
