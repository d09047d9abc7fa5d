/*
 * Binds each self-pickup customer row: the mobile number with the goods name in parentheses, then
 * labelled unused, used and voided counts.
 */
package android.fly.com.flystation.newui.proxy.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.MemberSelfPickupItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * 选择自提客户列表
 */
public class ProxyCustomSelectAdapter extends BaseQuickAdapter<MemberSelfPickupItem,BaseViewHolder> {

    public ProxyCustomSelectAdapter() {
        super(R.layout.item_recycler_proxy_custom_select);
    }

    @Override
    protected void convert(BaseViewHolder holder, MemberSelfPickupItem item) {
        // Mobile and goods name share one view, so search on the selection screen matches only the
        // mobile part, not what is shown in the parentheses.
        holder.setText(R.id.tvMobile,item.getMemberMobile()+"("+item.getGoodsName()+")")
              .setText(R.id.tvUnused,"剩余："+item.getUnUsed())
              .setText(R.id.tvUsed,"已用："+item.getUsed())
              .setText(R.id.tvFail,"作废："+item.getFailed())
        ;
    }


}
