/*
 * Renders each BigCustomerItem as one row showing the company name, a contact line and an unpaid
 * count. The layout is fixed in the constructor, and the caller sets the data list later.
 */
package android.fly.com.flystation.newui.customer.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.BigCustomerItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peldevo.core.util.MobileUtils;

public class CustomCompanyAdapter extends BaseQuickAdapter<BigCustomerItem, BaseViewHolder> {

    public CustomCompanyAdapter() {
        super(R.layout.item_recycler_custom_company);
    }

    @Override
    protected void convert(BaseViewHolder helper, BigCustomerItem item) {
        // The contact line joins the member name and the mobile number with a single space. The
        // number is masked by MobileUtils.hidePhoneNumber before it is shown.
        helper.setText(R.id.tvName, item.getCompanyName())
                .setText(R.id.tvConnectInfo, "联系人信息：" + item.getMemberName() + " " + MobileUtils.hidePhoneNumber(item.getMemberMobile()))
                .setText(R.id.tvNoPayCount, "未支付数量：" + item.getNoPayCount());
    }
}
