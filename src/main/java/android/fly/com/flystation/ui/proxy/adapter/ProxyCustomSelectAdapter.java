/*
 * Lists member self-pickup records, showing the mobile number with the goods name and the unused,
 * used and voided counts.
 */
package android.fly.com.flystation.ui.proxy.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.MemberSelfPickupItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import org.jetbrains.annotations.NotNull;

public class ProxyCustomSelectAdapter extends BaseQuickAdapter<MemberSelfPickupItem, BaseViewHolder> {

    public ProxyCustomSelectAdapter() {
        super(R.layout.item_recycler_proxy_custom_select);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, MemberSelfPickupItem item) {
        // Formats the first line as mobile followed by the goods name in parentheses.
        helper .setText(R.id.tvMobile, item.getMemberMobile()+"("+item.getGoodsName()+")")
                .setText(R.id.tvUnused, "剩余："+item.getUnUsed())
                .setText(R.id.tvUsed, "已用："+item.getUsed())
                .setText(R.id.tvFail, "作废："+item.getFailed());
    }


}
