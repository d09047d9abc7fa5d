/*
 * Shows a list of plain mobile-number strings, one per row. Each string passes through
 * MobileUtils.hidePhoneNumber, so only the masked form reaches the tvMobile view.
 */
package android.fly.com.flystation.newui.customer.adapter;

import android.fly.com.flystation.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peldevo.core.util.MobileUtils;

public class CustomConnectFamilyAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public CustomConnectFamilyAdapter() {
        super(R.layout.item_recycler_custom_connect_family);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tvMobile, MobileUtils.hidePhoneNumber(item));
    }
}
