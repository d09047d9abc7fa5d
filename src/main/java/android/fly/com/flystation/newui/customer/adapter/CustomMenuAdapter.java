/*
 * Shows the customer-centre menu as rows of a name and an icon. Unlike the other adapters here, it
 * takes the CustomMenu list at construction. getIcon must return a drawable resource id, because
 * it is passed straight to setImageResource.
 */
package android.fly.com.flystation.newui.customer.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.newui.customer.constants.CustomMenu;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * 顾客中心
 */
public class CustomMenuAdapter extends BaseQuickAdapter<CustomMenu, BaseViewHolder> {

    public CustomMenuAdapter(List<CustomMenu> customMenuList) {
        super(R.layout.item_recycler_custom_menu, customMenuList);
    }

    @Override
    protected void convert(BaseViewHolder helper, CustomMenu item) {
        helper.setText(R.id.tvMenuName, item.getName())
                .setImageResource(R.id.ivMenu, item.getIcon());
    }
}
